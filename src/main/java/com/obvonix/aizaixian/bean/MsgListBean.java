/*
 * Plain record for one message-list row. Its fields start as empty strings rather than null.
 */
package com.obvonix.aizaixian.bean;

public class MsgListBean {

	public String titleTime = "";	//消息标题时间
	public String msgType = "";	// 消息类型 	1标示上:下 课通知, 2标示通告消息; 3标示告警消息
	public String msgName = "";	//消息名称
	public String msgTime = "";	//消息时间
	public String msgContent = "";	//消息内容

}
