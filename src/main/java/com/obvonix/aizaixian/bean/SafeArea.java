/*
 * Holds one safe area as plain fields with getters and setters: the ids of the terminal and an
 * older terminal, enabled and triggered flags, a trigger mode and date, a name and a list of map
 * coordinates. toString prints every field except OldTerminalId.
 */
package com.obvonix.aizaixian.bean;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;

public class SafeArea {
	private String SafeAreaId;
	private String OldTerminalId;
	private String TerminalId;
	private boolean	Enabled;
	private int TriggerWay;
	private boolean	isTriggered;
	/**
	 * Null until it is set; toString prints the Calendar's own toString, not a formatted date.
	 */
	private Calendar TriggerDate;
	private String SafeAreaName;
	/**
	 * Stored by reference, so getCoordinates returns this same ArrayList and changes made through
	 * it alter this object; it stays null until setCoordinates is called.
	 */
	private ArrayList<LatLng> Coordinates;
	
	public String getSafeAreaId() {
		return SafeAreaId;
	}

	public void setSafeAreaId(String safeAreaId) {
		SafeAreaId = safeAreaId;
	}

	public String getOldTerminalId() {
		return OldTerminalId;
	}

	public void setOldTerminalId(String oldTerminalId) {
		OldTerminalId = oldTerminalId;
	}

	public String getTerminalId() {
		return TerminalId;
	}
	
	public void setTerminalId(String terminalId) {
		TerminalId = terminalId;
	}
	
	public boolean isEnabled() {
		return Enabled;
	}
	
	public void setEnabled(boolean enabled) {
		Enabled = enabled;
	}
	
	public int getTriggerWay() {
		return TriggerWay;
	}
	
	public void setTriggerWay(int triggerWay) {
		TriggerWay = triggerWay;
	}
	
	public boolean isTriggered() {
		return isTriggered;
	}
	
	public void setTriggered(boolean isTriggered) {
		this.isTriggered = isTriggered;
	}
	
	public Calendar getTriggerDate() {
		return TriggerDate;
	}
	
	public void setTriggerDate(Calendar triggerDate) {
		TriggerDate = triggerDate;
	}
	
	public String getSafeAreaName() {
		return SafeAreaName;
	}
	
	public void setSafeAreaName(String safeAreaName) {
		SafeAreaName = safeAreaName;
	}
	
	public ArrayList<LatLng> getCoordinates() {
		return Coordinates;
	}
	
	public void setCoordinates(ArrayList<LatLng> coordinates) {
		Coordinates = coordinates;
	}
	
	@Override
	public String toString() {
		return "SafeArea [SafeAreaId=" + SafeAreaId + ", TerminalId="
				+ TerminalId + ", Enabled=" + Enabled + ", TriggerWay="
				+ TriggerWay + ", isTriggered=" + isTriggered + ", TriggerDate="
				+ TriggerDate + ", SafeAreaName=" + SafeAreaName + ", Coordinates="
				+ Coordinates + "]";
	}
}
