/*
 * Record for one stored notification: its type, content, publish time, read flag and terminal id.
 * Constants give the allowed type and read values.
 */
package com.obvonix.aizaixian.bean;

public class NotifiedInfoDBEntity {

	public final static int NOTIFIED_CHANGE_LEAVE_STATE = 1;
	public static final int NOTIFIED_SCHOOL_INFO = 2;
	
	private int Type;//消息类型，1为请假消息，2为学校消息
	private String Content;//内容
	private String Pubdate;//消息发布时间
	private String Readed;//阅读状态，1为已读
	private String TerminalId;
	
	/**
	 * Values for Readed. Readed is a String, so compare it with equals rather than ==.
	 */
	public final static String STATE_READED = "1";
	public final static String STATE_UNREADED = "0";

	
	public NotifiedInfoDBEntity( ) {
		super();
	}

	/**
	 * Arguments map in order to type, content, pubdate, readed and terminalId. readed should be
	 * STATE_READED or STATE_UNREADED.
	 */
	public NotifiedInfoDBEntity(int type, String content, String pubdate,
			String readed,String terminalId) {
		super();
		Type = type;
		Content = content;
		Pubdate = pubdate;
		Readed = readed;
		this.TerminalId = terminalId;
	}


	
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setReaded(String readed) {
		Readed = readed;
	}

	public String getReaded() {
		return Readed;
	}

	public String getPubdate() {
		return Pubdate;
	}

	public void setPubdate(String pubdate) {
		Pubdate = pubdate;
	}

	public String getTerminalId() {
		return TerminalId;
	}

	public void setTerminalId(String terminalId) {
		this.TerminalId = terminalId;
	}

	@Override
	public String toString() {
		return "NotifiedInfoDBEntity [Type=" + Type + ", Content=" + Content
				+ ", Pubdate=" + Pubdate + ", Readed=" + Readed
				+ ", TerminalId=" + TerminalId + "]";
	}

	
}
