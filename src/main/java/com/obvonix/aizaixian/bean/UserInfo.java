/*
 * Holds the user name, password, nickname, latitude and longitude as strings, each empty by
 * default.
 */
package com.obvonix.aizaixian.bean;

/**
 * 用户实体
 */
public class UserInfo {
	
	public String userName = "";
	public String passWord = "";
	public String nickName = "";
	public String Latitude = "";
	public String Longitude = "";
}
