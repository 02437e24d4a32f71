/*
 * Parses and edits comma-separated timed and locate parameter strings made of nine-field groups: a
 * flag, start hour, minute and second, end hour, minute and second, and a duration split over two
 * hex fields. It also offers small helpers for zero-padded numbers, padded splitting, hex dumps
 * and charset round trips. getMinDuration reads the shared Configs.Terminals list and asks
 * getDuration about each terminal, so its result depends on that list and on the current clock.
 */
package com.obvonix.aizaixian.util;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.TimeEntity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	private static final String TAG = "com.obvonix.aizaixian.util.StringUtils";
	
	private StringUtils(){
		
	}
	
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat dataFormat = new SimpleDateFormat(pattern,
				Locale.getDefault());
		return dataFormat.format(date);
	}

	/**
	 * Sets the flag of each of the three groups, at fields 0, 9 and 18, to "01" and rejoins the
	 * fields with commas. Fewer than 19 fields throws ArrayIndexOutOfBoundsException, and split
	 * drops any trailing empty fields from the output.
	 */
	public static String enabledTimedParam(String timedPara) {
		String[] dataArray = timedPara.split(",");
		dataArray[0] = "01";
		dataArray[9] = "01";
		dataArray[18] = "01";

		StringBuilder sb = new StringBuilder("");
		for (String str : dataArray) {
			sb.append(",");
			sb.append(str);
		}

		return sb.toString().substring(1);
	}

	/***
	 * 获取实体
	 * 
	 * @param timedPara
	 * @return
	 */
	public static ArrayList<TimeEntity> getTimeEntity(String timedPara) {
		// Takes fields 1, 2, 4 and 5 of each of the three groups, which are the start and end hour
		// and minute. It skips the flag, the seconds and the duration, and needs at least 24
		// fields.
		String[] dataArray = timedPara.split(",");
		ArrayList<TimeEntity> times = new ArrayList<TimeEntity>();
		times.add(new TimeEntity(dataArray[1], dataArray[2], dataArray[4],
				dataArray[5]));
		times.add(new TimeEntity(dataArray[10], dataArray[11], dataArray[13],
				dataArray[14]));
		times.add(new TimeEntity(dataArray[19], dataArray[20], dataArray[22],
				dataArray[23]));

		return times;
	}

	/**
	 * 7 gives "07", while 12 gives "12".
	 */
	public static String formatTwoWide(int i) {
		String result;

		if (i < 10) {
			result = String.format("0%s", i);
		} else {
			result = String.format("%s", i);
		}

		return result;
	}

	/**
	 * Takes a decimal string and returns two-digit upper-case hex, so "9" gives "09" and "23"
	 * gives "17".
	 */
	public static String formatDecToHexTimeStr(String hour) {
		return formatHexTimeStr(Integer.toHexString(Integer.parseInt(hour)).toUpperCase(Locale.getDefault()));
	}

	/**
	 * "A" gives "0A", and "1F" is returned unchanged; input that is not hex throws
	 * NumberFormatException.
	 */
	public static String formatHexTimeStr(String hour) {
		int h = Integer.parseInt(hour, 16);
		String result = hour;

		if (h < 16) {
			result = String.format("0%s", hour);
		}

		return result;
	}

	/***
	 * 获取最小间隔
	 * 
	 * @return
	 */
	public static int getMinDuration() {
		// 300 is the answer for a null or empty terminal list and also the upper bound, because
		// the final Math.min never lets a larger duration through.
		int result = 300;

		if (null != Configs.Terminals && !Configs.Terminals.isEmpty()) {
			ArrayList<Integer> durations = new ArrayList<Integer>();

			for (Terminal terminal : Configs.Terminals) {
				durations.add(getDuration(terminal.getLocateParams()));
			}
			
			if (!durations.isEmpty()) {
				result = Collections.min(durations);
			}
		}

		return Math.min(result, 300);
	}

	public static int getDuration(String locateParams) {
		int result = 300;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		String[] dataArray = locateParams.split(",");
		// Integer division ignores trailing fields that don't fill a whole group, so 20 fields
		// give two groups.
		int count = dataArray.length / 9;

		for (int i = 0; i < count; i++) {
			// A flag that parses to 1, such as "01", enables the group; a flag that is not numeric
			// throws NumberFormatException.
			if (Byte.parseByte(dataArray[i * 9]) == 1) {
				int startHour = Integer.parseInt(dataArray[i * 9 + 1], 16);
				int startMin = Integer.parseInt(dataArray[i * 9 + 2], 16);
				int startSec = Integer.parseInt(dataArray[i * 9 + 3], 16);
				int endHour = Integer.parseInt(dataArray[i * 9 + 4], 16);
				int endMin = Integer.parseInt(dataArray[i * 9 + 5], 16);
				int endSec = Integer.parseInt(dataArray[i * 9 + 6], 16);
				// The two duration fields are joined before hex parsing, so "01" and "2C" become
				// "012C", which is 300.
				int duration = Integer.parseInt(
						new StringBuilder(String.valueOf(dataArray[i * 9 + 7])).append(dataArray[i * 9 + 8]).toString(), 16);

				try {
					// The hex fields are written back in decimal onto today's date, so "0A", "1E",
					// "00" parses as 10:30:0 today in the default time zone.
					Date startDate = dateFormat
							.parse(String.format("%s %s:%s:%s", dateStr, startHour, startMin, startSec));
					Date endDate = dateFormat.parse(String.format("%s %s:%s:%s", dateStr, endHour, endMin, endSec));
					long curTime = System.currentTimeMillis();

					// Both ends of the window are inclusive; when several enabled groups match,
					// the last one overwrites the earlier ones.
					if (curTime >= startDate.getTime() && curTime <= endDate.getTime()) {
						result = duration;
					}
				} catch (ParseException e) {
					// A group whose times fail to parse is logged and skipped, and result keeps
					// its previous value.
					CommonUtils.printLogInfo(TAG, "getDuration", e.getMessage());
				}
			}
		}

		return result;
	}

	/***
	 * String转换成数组
	 * 
	 * @param str
	 * @param regex
	 * @return
	 */
	public static String[] strToArray(String str, String regex, int maxLen) {
		// Pads the result with "" up to maxLen entries, so "a,b" with maxLen 4 gives a, b, "", "".
		// More parts than maxLen throws IllegalArgumentException, and an exact fit returns the
		// split array itself.
		String[] result = new String[maxLen];
		String[] dataArray = str.split(regex);
		int len = dataArray.length;

		if (maxLen < len) {
			throw new IllegalArgumentException("The maxLen must be greater than length of Array!");
		} else if (len < maxLen) {
			int i = 0;

			for (; i < len; i++) {
				result[i] = dataArray[i];
			}

			for (i = len; i < maxLen; i++) {
				result[i] = "";
			}
		} else {
			result = dataArray;
		}

		return result;
	}

	/**
	 * Convert byte[] to hex string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
	 * 
	 * @param src byte[] data
	 * @return hex string
	 */
	public static String bytesToHexString(byte[] src) {
		return bytesToHexString(src, ' ');
	}

	/**
	 * Convert byte[] to hex string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
	 * 
	 * @param src byte[] data
	 * @return hex string
	 */
	public static String bytesToHexString(byte[] src, char delimiter) {
		// Masks each byte to 0..255, so negative bytes print as 80 to FF, and pads single digits
		// with a zero. The delimiter follows every byte, including the last: {0x0A, (byte) 0xFF}
		// gives "0A FF ". Null or empty input returns null.
		StringBuilder stringBuilder = new StringBuilder("");

		if (src == null || src.length <= 0) {
			return null;
		}

		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v).toUpperCase();

			if (hv.length() < 2) {
				stringBuilder.append(0);
			}

			stringBuilder.append(hv);
			stringBuilder.append(delimiter);
		}

		return stringBuilder.toString();
	}

	/**
	 * 转义字符串,默认GB2312
	 * 
	 * @param text 待转义字符
	 * @return
	 */
	public static String escapeStr(String text, String charsetName) {
		// Encodes and decodes with the same charset, so characters it cannot encode come back as
		// its replacement character. An unsupported charset name is logged, and "" is returned.
		String result = "";

		try {
			result = new String(text.getBytes(charsetName), charsetName);
		} catch (UnsupportedEncodingException e) {
			CommonUtils.printLogInfo(TAG, "escapeStr", e.getMessage());
		}

		return result;
	}
	
	/**
	 * 转义字符串,默认GB2312
	 * 
	 * @param text 待转义字符
	 * @return
	 */
	public static String escapeStr(String text) {
		return escapeStr(text, "GB2312");
	}

	/**
	 * 获取字符串指定编码的字节数组,默认GB2312
	 * 
	 * @param text
	 * @return
	 */
	public static byte[] getBytes(String text, String charsetName) {
		// An unsupported charset name is logged and gives null rather than an empty array.
		byte[] result = null;

		try {
			result = text.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			CommonUtils.printLogInfo(TAG, "getBytes", e.getMessage());
		}

		return result;
	}
	
	/**
	 * 获取字符串指定编码的字节数组,默认GB2312
	 * 
	 * @param text
	 * @return
	 */
	public static byte[] getBytes(String text) {
		return getBytes(text, "GB2312");
	}
}
