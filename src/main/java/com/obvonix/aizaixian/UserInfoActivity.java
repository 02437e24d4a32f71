/*
 * Lets the signed-in user change their nickname; the account number is shown but cannot be edited.
 * Save checks that the trimmed nickname is non-empty and at most 16 chars, shows a saving dialog,
 * registers the listener and sends one UPDATE_NICKNAME entry with the stored user name and
 * password. The listener posts the server reply to mHandler as a CHANGE_USERINFO message. On
 * result code 1 the new nickname is saved locally, and each handled message shows a toast and
 * removes the listener.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.EnumUpdateType;
import com.obvonix.aizaixian.bean.IposChangeUserInfo;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.UpdateInfoEntity;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.util.ArrayList;

/** 编辑用户信息页面 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 返回按钮 */
	private Button mBtnLeft;
	/** 提交按钮 */
	private Button mBtnSave;
	/** 用户账号 */
	private TextView mUserPhone;
	/** 用户昵称 */
	private EditText mUserNickname;
	/** 提交修改后的昵称 */
	private String mNickName;
	/** 上下文 */
	private Context context;
	/** 标题 */
	private TextView mTvTitle;
	/** 用户基本信息 */
	private UserInfo mUserInfo;
	/** 保存中进度对话框 */
	private DialogShowUtil dialog;
	/**
	 * Built once in initComponents, added on each save, and removed after each handled message and
	 * on destroy.
	 */
	private ChangeUserInfoMessageDataListener mListener;

	/**
	 * Any message closes the dialog. A timeout drops a queued reply, and the server reply
	 * cancels the pending timeout.
	 */
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null)
				dialog.dialogDismiss();
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageType.TIME_OUT:
				// 请求超时
				mHandler.removeMessages(MessageType.CHANGE_USERINFO);
				Toast.makeText(context,
						getResources().getString(R.string.request_timeout),
						Toast.LENGTH_SHORT).show();
				break;
			case MessageType.CHANGE_USERINFO:
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposChangeUserInfo userInfo = (IposChangeUserInfo) msg.obj;
				int resultCode = userInfo.getmResultCode();
				// Only code 1 stores mNickName, the value captured when Save was pressed, so a
				// failed change leaves the saved nickname as it was; the server's message is shown
				// either way.
				if (1 == resultCode) {
					// 修改成功后保存新昵称
					UserInfoUtil.rememberNickname(context, mNickName);
				}
				Toast.makeText(context, userInfo.getmResultMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Clears any TIME_OUT still queued and detaches the listener, so a later save must
			// register it again.
			if (mHandler.hasMessages(MessageType.TIME_OUT)) {
				mHandler.removeMessages(MessageType.TIME_OUT);
			}
			mNetComm.removeBDSCEventListener(mListener);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		context = this;
		initComponents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so the handler does not act after the screen is closed, then
		// detaches the listener.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mHandler.removeMessages(MessageType.CHANGE_USERINFO);
		mNetComm.removeBDSCEventListener(mListener);
	}

	/**
	 * 初始化View
	 */
	public void initComponents() {
		mBtnLeft = (Button) findViewById(R.id.btnLeft);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setBackgroundResource(R.drawable.back_btn_selector);
		mBtnLeft.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.user_info);
		mTvTitle.setVisibility(View.VISIBLE);
		mUserPhone = (TextView) findViewById(R.id.user_phone);
		mUserNickname = (EditText) findViewById(R.id.user_nickname);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		// The two fields are filled only when stored user info exists.
		mUserInfo = UserInfoUtil.getUserInfo(context);
		if (mUserInfo != null) {
			mUserPhone.setText(mUserInfo.userName);
			mUserNickname.setText(mUserInfo.nickName);
		}
		// The listener is tied to the CHANGE_USERINFO message type.
		mListener = new ChangeUserInfoMessageDataListener(MessageType.CHANGE_USERINFO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Credentials come from the info loaded in initComponents.
			String username = mUserInfo.userName;
			String password = mUserInfo.passWord;
			mNickName = mUserNickname.getText().toString().trim();
			if (TextUtils.isEmpty(mNickName)) {
				Toast.makeText(context,
						getResources().getString(R.string.user_nickname_hint),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The limit counts Java chars, so a 17-character name is rejected, while a
			// 16-character name of Latin or common CJK letters is accepted.
			if (mNickName.length() > 16) {
				Toast.makeText(context,
						getResources().getString(R.string.baby_name),
						Toast.LENGTH_SHORT).show();
				return;
			}

			ArrayList<UpdateInfoEntity> infos = new ArrayList<UpdateInfoEntity>();
			// A single entry carries the update type and the new value.
			UpdateInfoEntity updateInfo = new UpdateInfoEntity(
					EnumUpdateType.UPDATE_NICKNAME.getValue(), mNickName);
			infos.add(updateInfo);
			dialog = new DialogShowUtil(context, getResources().getString(
					R.string.saving));
			// Cancelling drops queued timeout and reply messages, so no toast follows a cancelled
			// save.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					mHandler.removeMessages(MessageType.TIME_OUT);
					mHandler.removeMessages(MessageType.CHANGE_USERINFO);
				}
			});
			dialog.dialogShow();
			// Registered just before the request so the reply can reach mHandler.
			mNetComm.addBDSCEventListener(mListener);
			mNetComm.changeUserInfo(username, password, infos, mHandler);
			break;
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/** 接收服务器返回的更改用户信息数据 */
	private class ChangeUserInfoMessageDataListener extends MessageDataListener {

		public ChangeUserInfoMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// Wraps the event data in a CHANGE_USERINFO message; the handler casts obj to
			// IposChangeUserInfo.
			Message msg = new Message();
			msg.what = MessageType.CHANGE_USERINFO;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}

	}
}
