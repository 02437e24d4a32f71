package com.obvonix.aizaixian.bean;

/**
 * getValue matches ordinal here, but use getValue so that reordering keeps the codes.
 */
public enum EnumParamsType {

    TERMINAL_SIM(0),
    CHILDREN_NICKNAME(1),
    AUTHORIZER(2),
    LOCATE_PARAMS(3);

    private int Value;

    EnumParamsType(int value) {
        this.Value = value;
    }

    public int getValue() {
        return this.Value;
    }
}
