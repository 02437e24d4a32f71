/*
 * Lists the school notices stored in the database whose terminal id matches the "TerId" extra. The
 * list is rebuilt on creation and again each time a NOTIFY_SCHOOL_INFO broadcast arrives, through
 * a receiver registered in initView and unregistered in onDestroy.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvonix.aizaixian.adapter.NoticeListAdapter;
import com.obvonix.aizaixian.bean.NotifiedInfoDBEntity;
import com.obvonix.aizaixian.bean.SchoolInfo;
import com.obvonix.aizaixian.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends Activity {
	private ListView listView;
	private Context context;
	private NoticeListAdapter adapter;
	private TextView back_text;
	private RelativeLayout back;
	private TextView title;
	private String terId="";

	List<NotifiedInfoDBEntity> list = new ArrayList<NotifiedInfoDBEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity);
		context = this;
		initView();
	}

	private void initView() {
		
		if (null != getIntent()) {
			// A missing extra becomes an empty id rather than null before notices are compared
			// against it.
			terId = getIntent().getStringExtra("TerId");
			if(terId==null){
				terId  ="";
			}
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvonix.aizaixian.action.NOTIFY_SCHOOL_INFO");
		// Registered here and unregistered in onDestroy, so the list refreshes only while this
		// screen exists.
		registerReceiver(mRecever, filter);

		back = (RelativeLayout) findViewById(R.id.head_left);
		back_text = (TextView) findViewById(R.id.head_left_text_btn);
		back_text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.notice));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.notice_activity_list);
		adapter = new NoticeListAdapter(context);
		listView.setAdapter(adapter);
		setAdapterData(context);

	}

	private void setAdapterData(Context context) {
		list.clear();
		// The field is replaced by the query result, so the clear() above only empties the old
		// list object.
		list = DbUtils.getNotifiedInfo(context, 1, 0, Integer.MAX_VALUE);
		List<SchoolInfo> list1 = new ArrayList<SchoolInfo>();
		if (null != list && list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				// Each row's content is JSON parsed into a SchoolInfo; only those whose terminal
				// id equals terId are kept.
				SchoolInfo schoolInfo = new Gson().fromJson(
						list.get(i).getContent(), SchoolInfo.class);
				System.out.println("比对的终端串号为"+schoolInfo.getTerminalId()+"==="+terId);
				if( schoolInfo.getTerminalId().equals(terId) ){
					list1.add(schoolInfo);
				}
			}
		}
		adapter.addList(list1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRecever);
	}

	public BroadcastReceiver mRecever = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.obvonix.aizaixian.action.NOTIFY_SCHOOL_INFO")) {
				// Reruns the whole query and filter with the receiver's context.
				setAdapterData(context);
			}
		}
	};
}
