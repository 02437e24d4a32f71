/*
 * Parameter kinds whose getValue codes, 0 to 3, equal their ordinals.
 */
package com.obvonix.aizaixian.bean;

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
