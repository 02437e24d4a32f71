/*
 * Converts between millisecond values and "HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" text. sToh and hTos
 * treat the value as a duration, while the getStrTime and getLongTime pairs treat it as a point in
 * time in the default time zone.
 */
package com.obvonix.aizaixian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	/*将传进来的毫秒数转换成时分秒*/
	public static String sToh(long ss) {
		SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
		// Using UTC keeps the local offset out of a duration, so 3,725,000 ms gives "01:02:05".
		// Values of 24 hours or more wrap: 25 hours gives "01:00:00".
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(ss);
	}
	
	/*将传进来的时分秒转换成毫秒*/
	public static long hTos(String time) {
		String[] my=time.split(":");
		int h=Integer.parseInt(my[0]);//时
		int m=Integer.parseInt(my[1]);//分
		int s=Integer.parseInt(my[2]);//秒
		// For example, "01:02:05" gives (3600 + 120 + 5) × 1000 = 3,725,000.
		long total_s=(h*3600+m*60+s)*1000;//转换成毫秒，得到长整形
		return total_s;
	}
	
	/*将long型  转换成  时分秒*/
	public static String getStrTime(long cc_time) {
		SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
		Date curDate =   new   Date(cc_time);
		return formatter.format(curDate);
	}
	
	/*将时分秒转换成 long型*/
	public static long getLongTime(String cc_time) {
		SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
		Date curDate =  null;
		try {
			// The text is parsed as a time on 1 January 1970 in the default zone, so under UTC+8
			// "08:00:00" gives 0.
			curDate = formatter.parse(cc_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// a time that does not match the pattern gives 0
		return curDate == null ? 0 : curDate.getTime();
	}
	
	/*将long型  转换成  年月日时分秒*/
	public static String getStrTime1(long cc_time) {
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate =   new   Date(cc_time);
		return formatter.format(curDate);
	}
	
	/*将年月日时分秒转换成 long型*/
	public static long getLongTime1(String cc_time) {
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate =  null;
		try {
			curDate = formatter.parse(cc_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// a time that does not match the pattern gives 0
		return curDate == null ? 0 : curDate.getTime();
	}
}
