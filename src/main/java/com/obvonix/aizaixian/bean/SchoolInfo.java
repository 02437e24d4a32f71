/*
 * Holds one school message for a terminal: its id, type, publish and info times, content, state
 * and author, with plain getters and setters. Type and state are ints meant to hold the INFO_TYPE_
 * and INFO_STATE_ constants, but the setters store any value without checking it.
 */
package com.obvonix.aizaixian.bean;

import java.util.Calendar;

public class SchoolInfo {
	public static final int INFO_TYPE_NOTIFICATION = 1;			// 1, 通知
	public static final int INFO_TYPE_SCHOOL_INFO = 2; 		// 2, 校园资讯
	
	public static final int INFO_STATE_NOTIFIED = 1;			// 已通知
	public static final int INFO_STATE_UNNOTIFIED = 2; 			// 未通知
	public static final int INFO_STATE_OUTDATE = 3; 			// 信息过期
	
	private String InfoId;						// 通知ID
	private String TerminalId;						// 通知对应的设备ID
	/**
	 * Defaults to 0, which matches none of the INFO_TYPE_ constants until setInfoType runs.
	 */
	private int InfoType;						// 通知类别
	/**
	 * Both times are Calendar references that are stored and returned as they are, so a caller's
	 * later changes show up here.
	 */
	private Calendar PubTime;						// 发送时间
	private Calendar InfoTime;						// 通知时间
	private String InfoContent;					// 通知内容
	
	/**
	 * Defaults to 0, which matches none of the INFO_STATE_ constants until setInfoState runs.
	 */
	private int InfoState;						// 通知状态
	private String InfoAuthor;					// 通知作者
	
	public String getInfoId() {
		return InfoId;
	}

	public void setInfoId(String infoId) {
		InfoId = infoId;
	}

	public String getTerminalId() {
		return TerminalId;
	}

	public void setTerminalId(String terminalId) {
		TerminalId = terminalId;
	}

	public int getInfoType() {
		return InfoType;
	}

	public void setInfoType(int infoType) {
		InfoType = infoType;
	}

	public Calendar getPubTime() {
		return PubTime;
	}

	public void setPubTime(Calendar pubTime) {
		PubTime = pubTime;
	}

	public Calendar getInfoTime() {
		return InfoTime;
	}

	public void setInfoTime(Calendar infoTime) {
		InfoTime = infoTime;
	}

	public String getInfoContent() {
		return InfoContent;
	}

	public void setInfoContent(String infoContent) {
		InfoContent = infoContent;
	}

	public int getInfoState() {
		return InfoState;
	}

	public void setInfoState(int infoState) {
		InfoState = infoState;
	}

	public String getInfoAuthor() {
		return InfoAuthor;
	}

	public void setInfoAuthor(String infoAuthor) {
		InfoAuthor = infoAuthor;
	}
}
