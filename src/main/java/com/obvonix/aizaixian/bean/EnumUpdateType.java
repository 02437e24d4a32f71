/*
 * Update kinds with getValue codes 1 and 2, one above each ordinal.
 */
package com.obvonix.aizaixian.bean;

public enum EnumUpdateType {


    UPDATE_PASS(1),
    UPDATE_NICKNAME(2);

    private int Value;

    EnumUpdateType(int value) {
        this.Value = value;
    }

    public int getValue() {
        return this.Value;
    }
}
