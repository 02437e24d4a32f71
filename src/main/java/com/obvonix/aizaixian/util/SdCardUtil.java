/*
 * Reports true only when external storage is mounted with read and write access.
 */
package com.obvonix.aizaixian.util;

import android.os.Environment;

/**
 * 外部存储状态
 */
public class SdCardUtil {

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
