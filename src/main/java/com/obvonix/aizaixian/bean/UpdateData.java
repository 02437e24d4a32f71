/*
 * Holds update fields (version, description, forceupdate, id, version name) as strings, each empty
 * by default.
 */
package com.obvonix.aizaixian.bean;

//描述:	json数据实体

public class UpdateData {
		
	public String version = "";
	public String description = "";
	public String forceupdate = "";
	public String id = "";
	public String versionName = "";
}
