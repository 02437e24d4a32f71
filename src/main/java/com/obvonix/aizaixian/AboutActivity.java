/*
 * Shows the about screen: a header with a back button and fixed title, the version text from
 * ConfigInfo.getVerName, and two buttons that open CompanyActivity and SoftActivity. onCreate sets
 * the layout before initComponents runs, because every view is looked up in it. The back button is
 * routed through the activity's own onClick, which closes the screen.
 */
package com.obvonix.aizaixian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvonix.aizaixian.update.ConfigInfo;

/**
 * 关于ai在线
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	// 控件
	private TextView mTvTitle;
	private Button mBtnLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initComponents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void initComponents() {
		// 获取控件
		mBtnLeft = (Button) findViewById(R.id.btnLeft);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setBackgroundResource(R.drawable.back_btn_selector);
		mBtnLeft.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText("关于");
		mTvTitle.setVisibility(View.VISIBLE);

		TextView textVersion = (TextView) findViewById(R.id.text_verison);
		String ver = ConfigInfo.getVerName(this);
		String info = "版本信息：" + ver;

		textVersion.setText(info);

		Button textCompany = (Button) findViewById(R.id.text_company);
		textCompany.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CompanyActivity.class);
				startActivity(intent);
			}
		});

		Button textSoft = (Button) findViewById(R.id.text_soft);
		textSoft.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SoftActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only btnLeft is registered with this listener, because the company and software buttons
		// use their own anonymous listeners. Any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;

		default:
			break;
		}

	}

}
