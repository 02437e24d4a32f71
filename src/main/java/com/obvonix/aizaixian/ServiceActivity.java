/*
 * Shows the terms of service by reusing CompanyActivity; the overridden setContentView swaps in
 * service_activity, which must offer the same btnLeft and tvTitle views.
 */
package com.obvonix.aizaixian;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 服务条款
 */
public class ServiceActivity extends CompanyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText("服务条款");
	}

	@Override
	public void setContentView(int layoutResID) {
		// The requested id is ignored, so CompanyActivity's call inflates this layout instead.
		super.setContentView(R.layout.service_activity);
	}
}
