/*
 * Byte codes naming each request, reply and notification type, plus local codes for timeouts and a
 * countdown. All are compile-time byte constants, so they can serve as switch labels. Protocol
 * codes run 0–10 and 15–29, and 11–14 are unassigned here.
 */
package com.obvonix.aizaixian.bean;

public class MessageType {
    private static final byte BASE = 0;
    public static final byte REGIST = BASE;//注册
    public static final byte BIND_TERMINAL = BASE + 1;//绑定
    public static final byte LOGIN = BASE + 2;//登陆
    public static final byte FETCH_CUR_POS = BASE + 3;//当前查询
    public static final byte FETCH_HISTORY_POS = BASE + 4;//历史轨迹查询
    public static final byte CHANGE_USERINFO = BASE + 5;//修改用户信息
    public static final byte CHANGE_TERMINAL_PARAMS = BASE + 6;//修改终端参数
    public static final byte FETCH_TERMINAL_PARAMS = BASE + 7;//查询终端参数
    public static final byte ACK_RESPONSE = BASE + 8;//终端的确认
    public static final byte LOGOUT = BASE + 9;//登出
    public static final byte HEARTBEAT = BASE + 10;//心跳
    /**
     * Numbering resumes at 15 after HEARTBEAT at 10.
     */
    public static final byte ADD_OR_UPDATE_AREA = BASE + 15;//修改或添加警报区域
    public static final byte FETCH_AREA = BASE + 16;//查询警报区域
    public static final byte DELETE_AREA = BASE + 17;//删除区域
    public static final byte ALARM = BASE + 18;//警报
    public static final byte REMOVE_BIND = BASE + 19;//移除绑定
    public static final byte APPLY_LEAVE = BASE + 20;//请假
    public static final byte FETCH_LEAVE = BASE + 21;//查询请假
    public static final byte DELETE_LEAVE = BASE + 22;//请求取消
    public static final byte CHANGE_LEAVE_STATE = BASE + 23;//修改请假状态
    public static final byte NOTIFY_SCHOOL_INFO = BASE + 24;//消息通知
    public static final byte REQUEST_PIN = BASE + 25;//请求密保
    public static final byte RESET_PWD = BASE + 26;//重置密码
    public static final byte MONITOR = BASE + 27;//设置上报参数
    public static final byte REQUEST_POSITION = BASE + 28;//请求定位信息
    public static final byte NOTIFY_POSITION = BASE + 29;//定位信息通知
    /**
     * Local codes start at 100, well clear of every protocol code, so one handler can take both
     * kinds without collision.
     */
    public static final byte TIME_OUT = 100;//超时
    public static final byte TIME_OUT2 = TIME_OUT + 1;//超时
    public static final byte TIME_OUT3 = TIME_OUT + 2;//超时
    public static final byte COUNT_DOWN = TIME_OUT3 + 1;//倒计时
    
}
