/*
 * Shows the company page. onCreate sets the layout, turns the header's left button into a visible
 * back button and titles the screen; ServiceActivity reuses this setup with another layout.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 公司介绍
 */
public class CompanyActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		View back = findViewById(R.id.btnLeft);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.back_btn_selector);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("公司介绍");
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click here closes the screen.
		finish();
	}
}
