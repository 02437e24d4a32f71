/*
 * Finds a drawable's resource id from its name within the app's own package; getIdentifier returns
 * 0 when no drawable has that name.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourceUtils {

	public static int getDrawableIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
