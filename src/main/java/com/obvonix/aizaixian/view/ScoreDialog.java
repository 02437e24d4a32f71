/*
 * A dialog that takes its layout and theme at construction; setParamsBotton can then pin it to the
 * bottom edge with full width.
 */
package com.obvonix.aizaixian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以指定布局和样式显示的对话框
 */
public class ScoreDialog extends Dialog {

	public ScoreDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	/** 宽度铺满，显示在屏幕底部 */
	public void setParamsBotton() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Changes to the copied attributes take effect only once they are passed back to
		// setAttributes.
		window.setAttributes(params);
	}
}
