/*
 * Checks that a string is a mainland mobile number, meaning 11 digits that start with 1 and whose
 * second digit is 3 to 9; a null string gives false rather than throwing.
 */
package com.obvonix.aizaixian.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class CheckFormatUtil {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
