/*
 * Pairs a terminal id with a user name, both empty strings by default.
 */
package com.obvonix.aizaixian.bean;

public class TerPhotoBean {
	public String terId = "";
	public String userName = "";
}
