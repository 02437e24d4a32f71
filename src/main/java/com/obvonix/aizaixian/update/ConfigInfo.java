/*
 * Reads the app's own version from PackageManager. getVerCode returns the version code widened to
 * float, or -1 if the package is not found; getVerName returns the version name, or an empty
 * string on the same failure.
 */
package com.obvonix.aizaixian.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class ConfigInfo {

	public static float getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
