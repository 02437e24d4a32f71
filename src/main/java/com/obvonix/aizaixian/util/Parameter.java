/*
 * Holds one immutable name and value pair for an HTTP request.
 */
package com.obvonix.aizaixian.util;

/**
 * HTTP请求参数：名称及取值
 */
public class Parameter {
	private String name;
	private String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
