package com.obvonix.aizaixian.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 登录、注册流程中打开的界面，注册成功后一并关闭
 */
public class RegistManager {
	private static RegistManager mInstance = null;
	private final Stack<Activity> mActivities = new Stack<Activity>();

	private RegistManager() {
	}

	public static synchronized RegistManager getRegistManager() {
		if (mInstance == null) {
			mInstance = new RegistManager();
		}
		return mInstance;
	}

	public void pushActivity(Activity activity) {
		mActivities.push(activity);
	}

	public void popAllActivity() {
		while (!mActivities.isEmpty()) {
			Activity activity = mActivities.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
