/*
 * Mutable holder for one location fix, filled field by field by IposNotifyPosition from a decoded
 * body. Date and time default to empty strings.
 */
package com.obvonix.aizaixian.bean;

public class Position
{

	public int LocateType;
	public String LocateDate = "";
	public String LocateTime = "";
	public double Longitude;
	public double Latitude;
	public int Velocity;
	public int Altitude;
	public int Orientation;
	public int Battery;
	@Override
	public String toString()
	{
		return "Position [LocateType=" + LocateType + ", LocateDate="
				+ LocateDate + ", LocateTime=" + LocateTime + ", Longitude="
				+ Longitude + ", Latitude=" + Latitude + ", Velocity="
				+ Velocity + ", Altitude=" + Altitude + ", Orientation="
				+ Orientation + ", Battery=" + Battery + "]";
	}

}
