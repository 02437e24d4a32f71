/*
 * Shows a message through CommonUtils.showToast, passing the context, text and duration unchanged.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;

/**
 * Toast显示提示信息
 */
public class ToastUtil {

	public static void showToast(Context context, String msg, int duration) {
		CommonUtils.showToast(context, msg, duration);
	}
}
