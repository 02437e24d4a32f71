/*
 * Edits up to four emergency-contact phone numbers for one terminal in Configs.Terminals, chosen
 * by the "curIndex" intent extra. When Save is pressed, each non-empty field is validated, a
 * progress dialog is shown, the listener is registered, and the four numbers are sent joined by
 * commas as one AUTHORIZER parameter. The listener posts the server reply to mHandler as a
 * CHANGE_TERMINAL_PARAMS message. The handler closes the dialog and shows the result, and on code
 * 1 it stores the joined string in the terminal and finishes. Every handled message removes the
 * listener, so it is added again on each submit.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.EnumParamsType;
import com.obvonix.aizaixian.bean.IposChangeTerminalParams;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.Parameter;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.CheckFormatUtil;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.util.ArrayList;

/**
 * 紧急联系人设置界面
 * 
 */

public class UrgencyTelActivity extends BaseActivity implements
		View.OnClickListener {
	/** 返回按钮 */
	private Button btnLeft;
	/** 紧急联系人1号码 */
	private EditText phoneNum1;
	/** 紧急联系人2号码 */
	private EditText phoneNum2;
	/** 紧急联系人3号码 */
	private EditText phoneNum3;
	/** 紧急联系人4号码 */
	private EditText phoneNum4;
	/** 提交按钮 */
	private Button btnSave;
	/** 上下文 */
	private Context context;
	private Intent intent;
	/** 标题 */
	private TextView tvTitle;
	/**
	 * Trimmed field values captured at submit; on success the handler rebuilds the terminal's
	 * authorizer string from these, so they hold exactly what was sent.
	 */
	private String phoneStr1;
	private String phoneStr2;
	private String phoneStr3;
	private String phoneStr4;
	/**
	 * Loaded at start; supplies the user name and password sent with the request.
	 */
	private UserInfo userInfo;
	/** 提交中进度对话框 */
	private DialogShowUtil dialog;
	/**
	 * Built once in initComponents, added to mNetComm on each submit, and removed after each
	 * handled message and on destroy.
	 */
	private ChangeAuthorizerMessageDataListener mListener;
	/**
	 * Terminal id sent with the request; stays empty when no terminal was loaded.
	 */
	private String chuanHaoStr = "";
	/**
	 * Position in Configs.Terminals; set only when the extra is 0 or more, otherwise it keeps its
	 * default of 0.
	 */
	private int curIndex;
	/**
	 * Null when no index was passed or the list holds null there; the handler checks it before
	 * writing to the list.
	 */
	private Terminal terminal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urgency_tel);
		context = this;
		initComponents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued timeout and reply messages so the handler does not act after the screen is
		// gone, then detaches the listener.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
		mNetComm.removeBDSCEventListener(mListener);
	}

	/**
	 * 初始化View
	 */
	public void initComponents() {
		userInfo = UserInfoUtil.getUserInfo(context);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.back_btn_selector);
		btnLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.pone_num));
		tvTitle.setVisibility(View.VISIBLE);
		phoneNum1 = (EditText) findViewById(R.id.phone_num1);
		phoneNum2 = (EditText) findViewById(R.id.phone_num2);
		phoneNum3 = (EditText) findViewById(R.id.phone_num3);
		phoneNum4 = (EditText) findViewById(R.id.phone_num4);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		mListener = new ChangeAuthorizerMessageDataListener(MessageType.CHANGE_TERMINAL_PARAMS);
		intent = getIntent();
		if (intent != null) {
			// getIntExtra returns -1 when the extra is missing, so only a non-negative index loads
			// a stored terminal; otherwise the fields start empty.
			if (intent.getIntExtra("curIndex", -1) > -1) {
				curIndex = intent.getIntExtra("curIndex", -1);
				setPhoneData();
			}
		}
	}

	private void setPhoneData() {
		// Copies the terminal id and the four stored numbers into the fields; the handler also
		// calls this to restore them after a failed save.
		terminal = Configs.Terminals.get(curIndex);
		if (terminal != null) {
			chuanHaoStr = terminal.getTerminalId();
			this.phoneNum1.setText(terminal.getAuthorizer1());
			this.phoneNum2.setText(terminal.getAuthorizer2());
			this.phoneNum3.setText(terminal.getAuthorizer3());
			this.phoneNum4.setText(terminal.getAuthorizer4());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// 提交按鈕
			phoneStr1 = phoneNum1.getText().toString().trim();
			phoneStr2 = phoneNum2.getText().toString().trim();
			phoneStr3 = phoneNum3.getText().toString().trim();
			phoneStr4 = phoneNum4.getText().toString().trim();

			// An empty field is allowed and is sent as an empty slot; a non-empty one must pass
			// checkPhone. The first failing field, checked in order 1 to 4, shows its own message
			// and stops the submit before anything is sent.
			if (!TextUtils.isEmpty(phoneStr1)
					&& !CheckFormatUtil.checkPhone(phoneStr1)) {

				Toast.makeText(context,
						getResources().getString(R.string.phone1_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(phoneStr2)
					&& !CheckFormatUtil.checkPhone(phoneStr2)) {
				Toast.makeText(context,
						getResources().getString(R.string.phone2_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(phoneStr3)
					&& !CheckFormatUtil.checkPhone(phoneStr3)) {
				Toast.makeText(context,
						getResources().getString(R.string.phone3_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(phoneStr4)
					&& !CheckFormatUtil.checkPhone(phoneStr4)) {
				Toast.makeText(context,
						getResources().getString(R.string.phone4_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			dialog = new DialogShowUtil(context, getResources().getString(
					R.string.up_data));
			// Cancelling the dialog drops queued timeout and reply messages, so no toast follows a
			// cancelled submit.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					mHandler.removeMessages(MessageType.TIME_OUT);
					mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
				}
			});
			dialog.dialogShow();
			ArrayList<Parameter> params = new ArrayList<Parameter>();
			// Slots are joined in order, even when empty: fields "123", "", "456", "" give
			// "123,,456,".
			Parameter param = new Parameter(
					(byte) EnumParamsType.AUTHORIZER.getValue(), String.format(
							"%s,%s,%s,%s", phoneStr1, phoneStr2, phoneStr3,
							phoneStr4));
			params.add(param);
			// Registered just before the request so the reply can reach mHandler.
			mNetComm.addBDSCEventListener(mListener);
			mNetComm.changeTerminalParams(userInfo.userName,
					userInfo.passWord, chuanHaoStr, params, mHandler);
			break;
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/** 接收服务器返回的更改终端参数数据 */
	private class ChangeAuthorizerMessageDataListener extends
			MessageDataListener {

		public ChangeAuthorizerMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// Wraps the event data in a CHANGE_TERMINAL_PARAMS message; the handler casts obj to
			// IposChangeTerminalParams.
			Message msg = new Message();
			msg.what = MessageType.CHANGE_TERMINAL_PARAMS;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	};

	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog before its type is examined.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageType.TIME_OUT:
				// 请求超时
				mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
				Toast.makeText(context,
						getResources().getString(R.string.request_timeout),
						Toast.LENGTH_SHORT).show();
				break;
			case MessageType.CHANGE_TERMINAL_PARAMS:
				// A reply cancels the pending timeout.
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposChangeTerminalParams params = (IposChangeTerminalParams) msg.obj;
				int resultCode = params.getmResultCode();
				Toast.makeText(context, params.getmResultMessage(),
						Toast.LENGTH_SHORT).show();
				// On code 1, the local terminal gets the same joined string that was sent. On any
				// other code, the fields are reset from the stored terminal, if there is one,
				// discarding the user's edits.
				if (resultCode == 1) {
					// only a screen opened for a stored terminal has one to update
					if (terminal != null) {
						Configs.Terminals.get(curIndex).setAuthorizer(
								String.format("%s,%s,%s,%s", phoneStr1, phoneStr2,
										phoneStr3, phoneStr4));
					}
					System.out.println(Configs.Terminals.toString());
					finish();
				} else if (terminal != null) {
					setPhoneData();
				}
				break;
			}
			// Removes any TIME_OUT still queued, then detaches the listener, so the next submit
			// must add it again.
			if (mHandler.hasMessages(MessageType.TIME_OUT)) {
				mHandler.removeMessages(MessageType.TIME_OUT);
			}
			mNetComm.removeBDSCEventListener(mListener);
		}
	};
}
