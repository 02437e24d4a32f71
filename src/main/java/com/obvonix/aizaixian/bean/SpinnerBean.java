/*
 * Holds one spinner entry's text and its selected flag, empty and false by default.
 */
package com.obvonix.aizaixian.bean;

public class SpinnerBean {

	public String content = "";
	public boolean isSelect = false;

}
