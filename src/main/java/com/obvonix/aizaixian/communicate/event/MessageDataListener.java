/*
 * Abstract listener tied to one message type, fixed at construction; subclasses implement
 * dataEvent to handle its events.
 */
package com.obvonix.aizaixian.communicate.event;

/**
 * 监听某一消息类型的事件
 */
public abstract class MessageDataListener implements BDSCEventListener {
	private byte mMessageType;

	public MessageDataListener(byte messageType) {
		mMessageType = messageType;
	}

	public byte getmMessageType() {
		return mMessageType;
	}

	public abstract void dataEvent(BDSCEvent event);
}
