/*
 * Checks that a string is a valid date in the given pattern by parsing it strictly and then
 * formatting it back.
 */
package com.obvonix.aizaixian.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期格式判断
 */
public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			// The round trip rejects non-canonical input: "2024-2-3" parses under yyyy-MM-dd but
			// formats as "2024-02-03", so it fails, and trailing text that parse would ignore is
			// rejected too.
			return format.format(format.parse(date)).equals(date);
		} catch (ParseException e) {
			return false;
		}
	}
}
