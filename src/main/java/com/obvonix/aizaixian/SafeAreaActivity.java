/*
 * Shows the user's safe areas as a list fetched from the server. It opens ParameterSettingActivity
 * either to add an area (tag "add") or to edit a tapped one (tag "item", with the area handed over
 * through Configs.safeAreas). Every onResume shows a progress dialog, registers the area listener
 * and calls fetchArea. The listener turns the reply into a FETCH_AREA message that refills the
 * adapter. onStop drops the pending timeout, dismisses the dialog and unregisters the listener.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.adapter.SafeAreaListAdapter;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposFetchArea;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.SafeArea;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.util.ArrayList;

public class SafeAreaActivity extends BaseActivity implements View.OnClickListener {
	private TextView back_text = null;
	private RelativeLayout add;
	private TextView mTvTitle = null;
	private Button mBtnRight = null;

	private ListView listVeiew;
	private TextView title;
	private TextView add_text;
	private RelativeLayout back;
	private SafeAreaListAdapter adapter;

	private UserInfo userInfo;

	private Context context;
	private DialogShowUtil dialog;
	private AreaMessageDataListener areaListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			this.finish();
			break;

		case R.id.head_right:
			// The "add" tag tells ParameterSettingActivity to start without an existing area,
			// unlike the "item" tag used for list taps.
			Bundle bundle = new Bundle();
			bundle.putString("tag", "add");
			Intent intent = new Intent(context, ParameterSettingActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Any message, reply or timeout, ends the wait, so the progress dialog is dismissed before
	 * dispatching.
	 */
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null)
				dialog.dialogDismiss();
			super.handleMessage(msg);
			switch (msg.what) {

			// 下载电子围栏
			case MessageType.FETCH_AREA:
				mHandler.removeMessages(MessageType.TIME_OUT);

				IposFetchArea fet = (IposFetchArea) msg.obj;

				int resultCode1 = fet.getmResultCode();
				ArrayList<SafeArea> areaList = fet.getmSafeAreas();
				// On success an empty or null list is still passed to the adapter as an empty
				// list, so the screen reflects an account with no areas instead of keeping the old
				// rows.
				if (resultCode1 == 1) {
					if (areaList != null && areaList.size() > 0) {
						System.out.println("测试刷新");
						adapter.addList(areaList);
					} else {
						ArrayList<SafeArea> areaList1 = new ArrayList<SafeArea>();
						adapter.addList(areaList1);
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, fet.getmResultMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;

			// On timeout the late FETCH_AREA reply is dropped so it does not update the list afterwards.
			case MessageType.TIME_OUT:
				mHandler.removeMessages(MessageType.FETCH_AREA);
				Toast.makeText(context,
						getResources().getString(R.string.request_timeout),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_safearea);
		context = this;
		initComponents();

	}

	private void initComponents() {
		// Read once at creation; its userName is the key for every fetch made in onResume.
		userInfo = UserInfoUtil.getUserInfo(context);
		back = (RelativeLayout) findViewById(R.id.head_left);
		back_text = (TextView) findViewById(R.id.head_left_text_btn);
		back_text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.safearea));

		add = (RelativeLayout) findViewById(R.id.head_right);
		add_text = (TextView) findViewById(R.id.head_right_text_btn);
		add_text.setBackgroundResource(R.drawable.add_btn_selector);

		back.setOnClickListener(this);
		add.setOnClickListener(this);

		listVeiew = (ListView) findViewById(R.id.fragment_safearea_list);

		adapter = new SafeAreaListAdapter(context);
		listVeiew.setAdapter(adapter);

		listVeiew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long l) {
				Intent intent = new Intent(context,
						ParameterSettingActivity.class);

				Bundle bundle = new Bundle();
				// The tapped area goes through the static Configs.safeAreas field, not the bundle;
				// position i indexes the adapter's full list.
				Configs.safeAreas = adapter.getAll().get(i);
				bundle.putString("tag", "item");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// One listener for the screen's life, added on every resume (again a no-op) and removed in
		// onStop. Fetching here picks up changes made in ParameterSettingActivity.
		if (areaListener == null) {
			areaListener = new AreaMessageDataListener(MessageType.FETCH_AREA);
		}
		mNetComm.addBDSCEventListener(areaListener);
		// A new dialog is created on every resume and dismissed by the handler or in onStop.
		dialog = new DialogShowUtil(context, context.getString(R.string.get_data));
		dialog.dialogShow();
		mNetComm.fetchArea(userInfo.userName, mHandler);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removing the pending timeout keeps the timeout toast from appearing after the user has
		// left this screen.
		if (mHandler.hasMessages(MessageType.TIME_OUT))
			mHandler.removeMessages(MessageType.TIME_OUT);

		if (dialog != null)
			dialog.dialogDismiss();
		mNetComm.removeBDSCEventListener(areaListener);
	}

	/**
	 * 电子围栏
	 */
	private class AreaMessageDataListener extends MessageDataListener {

		public AreaMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// Forwards the event data to mHandler as FETCH_AREA, where it is cast to IposFetchArea
			// and loaded into the adapter.
			Message msg = new Message();
			msg.what = MessageType.FETCH_AREA;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}

	}
}
