/*
 * Collects the screens opened during login and registration so they can be closed in one call once
 * registration succeeds. It uses a lazily created singleton that is built under a lock.
 */
package com.obvonix.aizaixian.util;

import android.app.Activity;

/**
 * 登录、注册流程中打开的界面，注册成功后一并关闭
 */
public class RegistManager {
	private static RegistManager mInstance = null;
	/**
	 * A private stack separate from the shared ComponentsManager, so popAllActivity finishes only
	 * the screens pushed here.
	 */
	private final ComponentsManager mActivities = new ComponentsManager();

	private RegistManager() {
	}

	public static synchronized RegistManager getRegistManager() {
		if (mInstance == null) {
			mInstance = new RegistManager();
		}
		return mInstance;
	}

	public void pushActivity(Activity activity) {
		mActivities.pushComponent(activity);
	}

	public void popAllActivity() {
		mActivities.popAllComponent();
	}
}
