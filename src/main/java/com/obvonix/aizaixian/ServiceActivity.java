package com.obvonix.aizaixian;

/**
 * 服务条款
 */
public class ServiceActivity extends CompanyActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.service_activity);
	}
}
