/*
 * Lists the terminals held in the shared Configs.Terminals, lets the user tick some and asks
 * mNetComm.removeBind to unbind them. It also routes the back action by the screen it was opened
 * from. RemoveBindDataListener is registered only when a removal is sent, and it turns the
 * REMOVE_BIND reply into a message for mHandler. After handling any message, the handler closes
 * the dialog, cancels the pending timeout and unregisters the listener, so each registration
 * serves one request.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.adapter.BindTerminalListAdapter;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposRemoveBind;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.TerminalBindBean;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class BindingTerminalActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout back;
	private TextView back_Text;
	private RelativeLayout addBtn;
	private TextView add_Text;
	private TextView title;
	private Button removeBtn;
	private ArrayList<TerminalBindBean> data;
	private Context context;
	private RemoveBindDataListener mListener;
	private DialogShowUtil dialog;
	private UserInfo userInfo;
	private ListView listView;
	private BindTerminalListAdapter adapter;
	private Button btnLeft, btnRight;
	private TextView tvTitle;
	private List<TerminalBindBean> mData;
	/**
	 * Name of the opening screen, taken from the intent's "skipTag". The value "RegistActivity"
	 * makes back open MainActivity; it is never null after initComponents.
	 */
	private String skipTag="";
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {
		public void handleMessage(Message msg) {
			// The dialog is also cleared, so a later message finds none to dismiss.
			if (dialog != null) {
				dialog.dialogDismiss();
				dialog = null;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageType.REMOVE_BIND:
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposRemoveBind reg = (IposRemoveBind) msg.obj;
				int resultCode = reg.getmResultCode();
				System.out.println("返回码为===" + resultCode);
				// On success the selected terminals are taken out, and the unselected ones from
				// the adapter become the new Configs.Terminals. With three terminals and two
				// ticked, it becomes a list of one and the remove button stays. With all three
				// ticked, it becomes empty and the button is hidden.
				if (resultCode == 1) {
					List<Terminal> list = adapter.getAll();
					ArrayList<Terminal> list2 = new ArrayList<Terminal>();
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).isSelect) {
							list2.add(list.get(i));
						}
					}
					Configs.Terminals = list2;
					if (Configs.Terminals.size() == 0) {
						removeBtn.setVisibility(View.GONE);
					}
					adapter.addList(Configs.Terminals);
					adapter.notifyDataSetChanged();
					Toast.makeText(
							context,
							getResources().getString(
									R.string.remove_bind_success),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, reg.getmResultMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MessageType.TIME_OUT:
				// A timeout drops any queued reply; the listener is still removed below.
				mHandler.removeMessages(MessageType.REMOVE_BIND);
				Toast.makeText(
						context,
						BindingTerminalActivity.this.getResources().getString(
								R.string.request_timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Runs after every message, whatever its type: the request is over, so its timeout and
			// its listener are removed.
			if (mHandler.hasMessages(MessageType.TIME_OUT)) {
				mHandler.removeMessages(MessageType.TIME_OUT);
			}
			mNetComm.removeBDSCEventListener(mListener);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_terminal);
		context = this;
		initComponents();
	}

	/**
	 * BaseActivity's initComponents is private, so this one does not override it. Both run, the
	 * base one first from super.onCreate and then this one from onCreate.
	 */
	public void initComponents() {
		context = BindingTerminalActivity.this;
		// Clears every terminal's selection, because isSelect lives on the shared objects and
		// would otherwise carry over from an earlier visit.
		if (Configs.Terminals != null && Configs.Terminals.size() > 0) {
			for (int i = 0; i < Configs.Terminals.size(); i++) {
				Configs.Terminals.get(i).isSelect = false;
			}
		}
		if (getIntent() != null) {
			skipTag = getIntent().getStringExtra("skipTag");
			if(skipTag==null){
				skipTag="";
			}
		}
		userInfo = UserInfoUtil.getUserInfo(context);
		back = (RelativeLayout) findViewById(R.id.head_left);
		back_Text = (TextView) findViewById(R.id.head_left_text_btn);
		back_Text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(R.string.bindingTerminal);
		addBtn = (RelativeLayout) findViewById(R.id.head_right);
		add_Text = (TextView) findViewById(R.id.head_right_text_btn);
		add_Text.setBackgroundResource(R.drawable.add_btn_selector);
		back.setOnClickListener(this);
		back.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.BindingTerminalActivity_terminals);
		removeBtn = (Button) findViewById(R.id.button1);
		removeBtn.setOnClickListener(this);
		// Created here but registered only when a removal is sent.
		mListener = new RemoveBindDataListener(MessageType.REMOVE_BIND);
	}

	protected void onResume() {
		super.onResume();
		// A fresh adapter on each resume shows whatever Configs.Terminals holds at that moment,
		// and the remove button is shown only when it holds at least one terminal.
		adapter = new BindTerminalListAdapter(context);
		listView.setAdapter(adapter);
		if (Configs.Terminals != null && Configs.Terminals.size() > 0) {
			removeBtn.setVisibility(View.VISIBLE);
			adapter.addList(Configs.Terminals);
			adapter.notifyDataSetChanged();
		} else {
			removeBtn.setVisibility(View.GONE);
		}

	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button1:
			// Collects the ticked terminals; with none, a toast is shown and no request is sent.
			List<Terminal> list1 = new ArrayList<Terminal>();
			List<Terminal> list = adapter.getAll();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isSelect) {
						list1.add(list.get(i));
					}
				}
			}
			if (list1.size() == 0) {
				Toast.makeText(context,
						getResources().getString(R.string.no_zhongduan),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				dialog = new DialogShowUtil(context, getResources().getString(
						R.string.remove_bind));
				dialog.dialogShow();
				// The listener is registered just before the request so the REMOVE_BIND reply
				// reaches mHandler, which unregisters it again.
				mNetComm.addBDSCEventListener(mListener);
				mNetComm.removeBind(userInfo.userName, list1, mHandler);
			}
			break;
		case R.id.head_left:
			// When the screen was opened from RegistActivity, back goes to MainActivity instead of
			// only closing.
			if(skipTag.equals("RegistActivity")){
				intent=new Intent(context,MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.head_right:
			intent = new Intent(context, MipcaActivityCaptureActivity.class);
			// Tags the capture screen with this screen's name as its skipTag.
			intent.putExtra("skipTag", "BindingTerminalActivity");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Forwards REMOVE_BIND event data to mHandler as a message.
	 */
	private class RemoveBindDataListener extends MessageDataListener {

		public RemoveBindDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.REMOVE_BIND;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears a pending timeout and unregisters the listener in case a request was still open.
		if (mHandler.hasMessages(MessageType.TIME_OUT)) {
			mHandler.removeMessages(MessageType.TIME_OUT);
		}
		mNetComm.removeBDSCEventListener(mListener);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back follows the same routing as the header back button, and the event is consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(skipTag.equals("RegistActivity")){
				Intent intent=new Intent(context,MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		} else {
			// Other keys keep their default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
