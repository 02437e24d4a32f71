package com.obvonix.aizaixian.bean;

/**
 * getValue gives 1 to 3, one above ordinal(), so use getValue for the codes.
 */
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
