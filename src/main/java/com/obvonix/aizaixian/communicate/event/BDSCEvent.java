/*
 * Carries one decoded protocol message: its type byte, which listeners compare with their own
 * message type, and the parsed body as an untyped Object that receivers cast.
 */
package com.obvonix.aizaixian.communicate.event;

import java.util.EventObject;

/**
 * 协议事件：消息类型及解析后的消息体
 */
public class BDSCEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private byte mEventType;
	private Object mEventData;

	public BDSCEvent(byte eventType, Object source, Object eventData) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		mEventType = eventType;
		mEventData = eventData;
	}

	public byte getEventType() {
		return mEventType;
	}

	public Object getEventData() {
		return mEventData;
	}
}
