/*
 * Alarm kinds whose getValue codes run from 1 to 3, one above each ordinal.
 */
package com.obvonix.aizaixian.bean;

public enum EnumAlarmType {

    AREA_ALARM(1),
    SOS_ALARM(2),
    General_ALARM(3);
    private int Value;

    EnumAlarmType(int value) {
        this.Value = value;
    }

    public int getValue() {
        return this.Value;
    }
}
