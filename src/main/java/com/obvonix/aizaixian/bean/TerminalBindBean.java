/*
 * Holds a terminal name and a selection flag, empty and false by default.
 */
package com.obvonix.aizaixian.bean;

public class TerminalBindBean {

	public String terminalName = "";
	public boolean isselect = false;
}
