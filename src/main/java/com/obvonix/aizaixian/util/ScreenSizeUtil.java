/*
 * Reads the current display metrics and copies the width and height in pixels into a new
 * ScreenSize; the values follow the current orientation.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obvonix.aizaixian.bean.ScreenSize;

/**
 * 屏幕宽高
 */
public class ScreenSizeUtil {

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenSize size = new ScreenSize();
		size.screenW = dm.widthPixels;
		size.screenH = dm.heightPixels;
		return size;
	}
}
