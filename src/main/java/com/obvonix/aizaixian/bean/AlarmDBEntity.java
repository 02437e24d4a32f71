/*
 * Holds one stored alarm row: the terminal id, an int alarm type, its content text, an address, a
 * date string and an id, each with a plain getter and setter. Nothing here checks or converts the
 * values.
 */
package com.obvonix.aizaixian.bean;

public class AlarmDBEntity {

    private String mTerminalId;
    private int mAlarmType;
    private String mAlarmContent;
    private String mAddress;
    private String mAlarmDate;
    private int mID;

    public AlarmDBEntity() {

    }

    /**
     * Sets only terminal, type and content; address and date stay null and mID stays 0 until their
     * setters run.
     */
    public AlarmDBEntity(String mTerminalId, int mAlarmType, String mAlarmContent) {
        super();
        this.mTerminalId = mTerminalId;
        this.mAlarmType = mAlarmType;
        this.mAlarmContent = mAlarmContent;
    }

    public String getmTerminalId() {
        return mTerminalId;
    }

    public void setmTerminalId(String mTerminalId) {
        this.mTerminalId = mTerminalId;
    }

    public int getmAlarmType() {
        return mAlarmType;
    }

    public void setmAlarmType(int mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public void setmAddress(String address) {
        this.mAddress = address;
    }

    public String getmAddress() {
        return this.mAddress;
    }

    public String getmAlarmContent() {
        return mAlarmContent;
    }

    public void setmAlarmContent(String mAlarmContent) {
        this.mAlarmContent = mAlarmContent;
    }

    public void setmAlarmDate(String mAlarmDate) {
        this.mAlarmDate = mAlarmDate;
    }

    public String getmAlarmDate() {
        return mAlarmDate;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    public int getmID() {
        return this.mID;
    }
}
