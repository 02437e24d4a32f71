/*
 * Mutable record tying a name and a code to a terminal id. The empty constructor leaves all three
 * fields null so they can be filled by setters; the other constructor sets them at once. Nothing
 * is validated.
 */
package com.obvonix.aizaixian.bean;

/**
 * Stored timed-locate model; the accessors keep the m prefix in their names.
 */
public class TimedParamDBEntity {

    private String mTerminalId;
    private String mName;
    private String mCode;

    public TimedParamDBEntity() {

    }

    public TimedParamDBEntity(String mTerminalId, String mName, String mCode) {
        this.mTerminalId = mTerminalId;
        this.mName = mName;
        this.mCode = mCode;
    }

    public String getmTerminalId() {
        return mTerminalId;
    }

    public void setmTerminalId(String mTerminalId) {
        this.mTerminalId = mTerminalId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }
}
