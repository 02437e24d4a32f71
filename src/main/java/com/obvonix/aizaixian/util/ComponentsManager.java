/*
 * Keeps a stack of opened activities so they can all be closed together. getComponentManager
 * lazily creates one shared instance under a lock, pushComponent records each screen as it opens,
 * and popAllComponent finishes them newest first and leaves the stack empty.
 */
package com.obvonix.aizaixian.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开界面的管理，退出时一并关闭
 */
public class ComponentsManager {
	private static ComponentsManager mInstance = null;
	private final Stack<Activity> mComponents = new Stack<Activity>();

	/**
	 * Not private, so other classes can also create their own independent stacks, as RegistManager
	 * does.
	 */
	ComponentsManager() {
	}

	public static synchronized ComponentsManager getComponentManager() {
		if (mInstance == null) {
			mInstance = new ComponentsManager();
		}
		return mInstance;
	}

	public void pushComponent(Activity activity) {
		mComponents.push(activity);
	}

	public void popAllComponent() {
		while (!mComponents.isEmpty()) {
			Activity activity = mComponents.pop();
			// An activity that is already finishing is skipped, but it is still removed from the
			// stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
