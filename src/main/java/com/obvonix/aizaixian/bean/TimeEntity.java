/*
 * Represents a time span with a start, an end, a duration in minutes and a text label, built
 * either from a start plus a duration or from four hex strings. All values are computed once in
 * the constructors and exposed read-only; the class implements Serializable.
 */
package com.obvonix.aizaixian.bean;

import com.obvonix.aizaixian.util.StringUtils;

import java.io.Serializable;

public class TimeEntity implements Serializable
{	   
    //构造函数
	public TimeEntity (int startHour, int startMinute, int duration)
	{
		StartHour = startHour;
		StartMinute = startMinute;
		Duration = duration;
		// Carries whole hours out of the minute sum. For 8:50 plus 45, (50 + 45) / 60 + 8 = 9 and
		// 95 % 60 = 35, so the span ends at 9:35; hours are not wrapped at 24.
		EndHour = (startMinute + duration) / 60 + startHour;
		EndMinute = (startMinute + duration) % 60 ;
		TimeDuration = StringUtils.formatTwoWide(StartHour)+":"+StringUtils.formatTwoWide(StartMinute)+"-"
				+StringUtils.formatTwoWide(EndHour)+":"+StringUtils.formatTwoWide(EndMinute);

	}
	
	public TimeEntity(String startHexHour, String startHexMinute, String endHexHour, String endHexMinute)
	{
		// Each part is parsed as hexadecimal, so "1E" becomes 30; a string that is not hex throws
		// NumberFormatException.
		StartHour = Integer.parseInt(startHexHour, 16);
		StartMinute = Integer.parseInt(startHexMinute, 16);
		EndHour = Integer.parseInt(endHexHour, 16);
		EndMinute = Integer.parseInt(endHexMinute, 16);
		// Minutes from start to end: 8:30 to 9:15 gives 555 - 510 = 45; the result is negative if
		// the end comes before the start.
		Duration = EndHour * 60 + EndMinute - StartHour * 60 - StartMinute;
		TimeDuration = StringUtils.formatTwoWide(StartHour)+":"+StringUtils.formatTwoWide(StartMinute)+"-"
				+StringUtils.formatTwoWide(EndHour)+":"+StringUtils.formatTwoWide(EndMinute);
	}
	
	//私有成员变量
    private int StartHour;
	private int StartMinute;
	private int EndHour;
	private int EndMinute;
	private int Duration;
	private String TimeDuration;
	
	//只读函数
	public int getStartHour()
	{
	     return StartHour;
	     }
    public int getStartMinute()
    {
    	return StartMinute;
    	}
    public int getEndHour()
    {
    	return EndHour;
    	}
    public int getEndMinute()
    {
    	return EndMinute;
    	}
    public int getDuration()
    {
    	return Duration;
    	}
    public String getTimeDuration()
    {
    	return TimeDuration;
    }
}
