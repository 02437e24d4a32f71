/*
 * Shows the software introduction layout under a header titled "软件介绍", whose left area closes the
 * screen.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SoftActivity extends Activity {

	private WebView webView;
	private RelativeLayout back;
	private TextView back_text;
	private TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft);
		initView();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.head_left);
		back_text = (TextView) findViewById(R.id.head_left_text_btn);
		// The left text button gets the back-arrow selector as its background.
		back_text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("软件介绍");
		// The back area only finishes this activity, returning to the screen that started it.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
