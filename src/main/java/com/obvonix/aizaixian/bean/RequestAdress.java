/*
 * Holds the constants used to fetch updates: the base address, the version file name, the saved
 * APK name and a server string that can be reassigned.
 */
package com.obvonix.aizaixian.bean;

public class RequestAdress {
	
	// 更新地址
	public static final String HTTP_UPDATA = "http://updates.example/zhenxinbeidou/";
	public static final String UPDATA_VERJSON = "version.json";
	public static final String UPDATA_SAVEAPK = "aizaixian.apk";
	public static String UPDATA_SERVER = "";

	public void createJson() {
	}
	
}
