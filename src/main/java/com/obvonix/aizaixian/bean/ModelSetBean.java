/*
 * Serializable settings record for one terminal mode. Its string fields default to empty.
 */
package com.obvonix.aizaixian.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelSetBean implements Serializable
{
	public String id = "";
	public String uname = "";
	public String terminalId = "";
	public String modelName = "";
	/**
	 * Defaults to comma-separated zero pairs, so modelCode is never empty unless it is reassigned.
	 */
	public String modelCode = "00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00";
	public boolean isselect = false;
	public ArrayList<TimeEntity> times;

	/**
	 * The times list is left out of this text.
	 */
	@Override
	public String toString()
	{
		return "ModelSetBean [id=" + id + ", uname=" + uname + ", terminalId="
				+ terminalId + ", modelName=" + modelName + ", modelCode="
				+ modelCode + ", isselect=" + isselect + "]";
	}

}
