/*
 * Gives each tab a fresh empty View with zero minimum size, whatever its tag; the stored context
 * serves only to create those views.
 */
package com.obvonix.aizaixian.bean;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 标签页的空内容，真正的内容由Fragment显示在realtabcontent中
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
