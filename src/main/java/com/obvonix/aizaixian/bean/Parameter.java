/*
 * Immutable pair of a terminal parameter's type byte and its string value; neither is checked.
 */
package com.obvonix.aizaixian.bean;

/**
 * 终端参数：类型及取值
 */
public class Parameter {
	private byte type;
	private String value;

	public Parameter(byte type, String value) {
		this.type = type;
		this.value = value;
	}

	public byte getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
