/*
 * Holds a safe area's name and an open flag, empty and false by default.
 */
package com.obvonix.aizaixian.bean;

public class SafeListBean {

	public boolean isOpen = false;
	public String safeAreaName = "";
}
