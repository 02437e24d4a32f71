/*
 * Holds a voice item's address, time and time stamp as strings, each empty at first.
 */
package com.obvonix.aizaixian.bean;

/**
 * 描述:	语音内容实体
 */
public class VoiceBean {
	
	public String address = "";
	public String time = "";
	public String timeStamp = "";
}
