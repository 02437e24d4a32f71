/*
 * Carries one alarm for a terminal, with a plain int type and three separate content slots: area
 * details, general text and an SOS map position. Each slot has its own setter, and nothing here
 * ties the type value to the slot that is filled, so a reader must check the slot it expects for
 * null.
 */
package com.obvonix.aizaixian.bean;

import com.amap.api.maps.model.LatLng;

public class AlarmInfo {

    private String mTerminalId;
    private int mAlarmType;
    private AreaAlarmInfo mAreaAlarmContent;
    private String mGeneralAlarmContent;
    private LatLng mSosAlarmContent;

    public void setmTerminalId(String mTerminalId) {
        this.mTerminalId = mTerminalId;
    }

    public String getmTerminalId() {
        return mTerminalId;
    }

    public void setmAlarmType(int mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public int getmAlarmType() {
        return mAlarmType;
    }

    public void setmAreaAlarmContent(AreaAlarmInfo mAlarmContent) {
        this.mAreaAlarmContent = mAlarmContent;
    }

    public AreaAlarmInfo getmAreaAlarmContent() {
        return mAreaAlarmContent;
    }

    public void setmGeneralAlarmContent(String mAlarmContent) {
        this.mGeneralAlarmContent = mAlarmContent;
    }

    public String getmGeneralAlarmContent() {
        return mGeneralAlarmContent;
    }

    public void setmSosAlarmContent(LatLng mSosAlarmContent) {
        this.mSosAlarmContent = mSosAlarmContent;
    }

    public LatLng getmSosAlarmContent() {
        return mSosAlarmContent;
    }

    @Override
    public String toString() {
        // The area content prints through AreaAlarmInfo.toString, and a slot that was never set
        // prints as null.
        return "AlarmInfo [mTerminalId=" + mTerminalId + ", mAlarmType="
                + mAlarmType + ", mAreaAlarmContent=" + mAreaAlarmContent
                + ", mSosAlarmContent=" + mSosAlarmContent + "]";
    }
}
