/*
 * Resets an account password in two steps: first request an SMS PIN for the entered phone number,
 * then submit the phone, new password and PIN together with the ID returned by the PIN reply. Each
 * network call goes through mNetComm with its own MessageDataListener, registered just before the
 * call. The listener turns the reply event into a Message for mHandler, and the handler
 * unregisters the listener again on reply or timeout. The PIN button is locked by a countdown
 * driven by self-posted COUNT_DOWN messages. onDestroy drops every pending message and both
 * listeners.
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

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposRequestPIN;
import com.obvonix.aizaixian.bean.IposResetPwd;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.CheckFormatUtil;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.RegistManager;

public class ResetPasswardActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mBtnLeft = null;
	private TextView mTvTitle = null;
	private EditText mEtMobile = null;
	private EditText mEtPassword = null;
	private Button mBtnSubmit = null;
	/**
	 * Created once in initComponents and added again on each submit; removed on reply, on TIME_OUT
	 * and in onDestroy.
	 */
	private MessageDataListener resetPwdListener = null;
	private MessageDataListener requestPinListener = null;

	private String mMobile = null;
	private String mPassword = null;

	private Button mBtnGetPIN = null;
	private EditText mEtPin = null;

	private String mPin = null;
	/**
	 * Set only by a successful PIN reply (REQUEST_PIN) and cleared on each new request, so submit is
	 * refused until the current request has succeeded.
	 */
	private byte[] verification_code_ID = null;

	private Context context;
	private DialogShowUtil dialog;
	/**
	 * -1 means idle, so the PIN button accepts taps; a positive value is the seconds left before a
	 * new request. It passes through 0 only inside the COUNT_DOWN case, which turns it back into
	 * -1.
	 */
	private int countDown = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			this.finish();
			break;

		case R.id.btnSubmit:
			// Inputs are trimmed, so a field holding only spaces counts as empty below.
			mMobile = mEtMobile.getText().toString().trim();
			mPassword = mEtPassword.getText().toString().trim();
			mPin = mEtPin.getText().toString().trim();

			if (TextUtils.isEmpty(mMobile)) {
				Toast.makeText(context,
						getResources().getString(R.string.phone_null),
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(mPassword)) {
				Toast.makeText(context,
						getResources().getString(R.string.psw_null),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// This check runs before the PIN format check, so with no successful PIN request the
			// user sees pin_error even if the PIN field is empty.
			if (verification_code_ID == null) {
				Toast.makeText(context,
						getResources().getString(R.string.pin_error),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// The PIN must be exactly 6 characters, so "12345" or "1234567" is rejected here.
			if (TextUtils.isEmpty(mPin) || mPin.length() != 6) {
				Toast.makeText(context,
						getResources().getString(R.string.pin_null),
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (!CheckFormatUtil.checkPhone(mMobile)) {
				Toast.makeText(context,
						getResources().getString(R.string.phone_error),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// The dialog field is replaced by each new request, and mHandler dismisses whichever
			// dialog is current on any message that is not a countdown tick.
			dialog = new DialogShowUtil(context,
					getResources().getString(R.string.resetting));

			// Cancelling drops any queued timeout and reply messages, so no result toast or
			// finish() follows a cancelled reset.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mHandler.removeMessages(MessageType.TIME_OUT);
					mHandler.removeMessages(MessageType.RESET_PWD);
				}
			});
			dialog.dialogShow();
			// Registered before ResetPwd is called, and removed by the RESET_PWD or TIME_OUT case.
			mNetComm.addBDSCEventListener(resetPwdListener);
			mNetComm.ResetPwd(mMobile, mPassword, verification_code_ID, mPin,
					mHandler);
			break;

		case R.id.getPIN:
			// While a countdown runs, countDown is positive, so taps on the PIN button do nothing
			// until it returns to -1.
			if (countDown == -1) {
				mMobile = mEtMobile.getText().toString().trim();
				if (TextUtils.isEmpty(mMobile)) {
					Toast.makeText(context,
							getResources().getString(R.string.phone_null),
							Toast.LENGTH_SHORT).show();

					Toast toast = Toast
							.makeText(context,
									getResources().getString(
											R.string.phone_null),
									Toast.LENGTH_SHORT);
					toast.setMargin(0, 0.65f);
					toast.show();
					break;
				}
				if (!CheckFormatUtil.checkPhone(mMobile)) {
					Toast toast = Toast
							.makeText(context,
									getResources().getString(
											R.string.phone_error),
									Toast.LENGTH_SHORT);
					toast.setMargin(0, 0.65f);
					toast.show();
					break;
				}

				// 120 seconds of lockout, matching the 120 ticks started below.
				countDown = 120;
				verification_code_ID = null;

				// Show the countdown on the button while a new code can't be requested
				mBtnGetPIN.setText(countDown + "秒后点击重发");
				mBtnGetPIN.setTextColor(0xFFBEBEBE);
				mBtnGetPIN.setBackgroundColor(0x00000000);

				// Starts the once-a-second tick loop in COUNT_DOWN; 120 ticks take about two
				// minutes.
				mHandler.sendEmptyMessageDelayed(MessageType.COUNT_DOWN, 1000);

				mNetComm.addBDSCEventListener(requestPinListener);
				mNetComm.RequsetPin(mMobile, (byte) 1, mHandler);

				dialog = new DialogShowUtil(context,
						getResources().getString(R.string.request_pin));

				// As with submit, cancelling drops the queued PIN timeout and reply; the countdown
				// keeps running.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mHandler.removeMessages(MessageType.TIME_OUT2);
						mHandler.removeMessages(MessageType.REQUEST_PIN);
					}
				});
				dialog.dialogShow();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Every reply, timeout and countdown tick is handled here, so all state and view changes for
	 * this screen happen in one place.
	 */
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {

			// Countdown ticks must not close the progress dialog
			if (dialog != null && msg.what != MessageType.COUNT_DOWN)
				dialog.dialogDismiss();
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 找回密码
			 */
			case MessageType.RESET_PWD:
				// The reply has arrived, so the pending timeout is dropped and no timeout toast
				// follows the result.
				mHandler.removeMessages(MessageType.TIME_OUT);
				mNetComm.removeBDSCEventListener(resetPwdListener);
				Configs.login = true;
				// A result code of 1 closes the screen after showing the server message; any other
				// code shows the message and leaves the form open for another try.
				IposResetPwd reg = (IposResetPwd) msg.obj;
				int resultCode = reg.getmResultCode();
				Toast.makeText(context, reg.getmResultMessage(),
						Toast.LENGTH_SHORT).show();
				if (resultCode == 1) {
					finish();
				}
				break;

			case MessageType.REQUEST_PIN:
				mHandler.removeMessages(MessageType.TIME_OUT2);
				mNetComm.removeBDSCEventListener(requestPinListener);
				IposRequestPIN obj = (IposRequestPIN) msg.obj;
				// Three outcomes of an accepted request. If no requests are left today, the button
				// is reset. If a wait time is given, the running countdown jumps to it, e.g. times
				// 45 makes the next tick show 44. Otherwise the PIN ID is stored. Only the last
				// branch sets verification_code_ID, so submit stays refused in the other two.
				if (obj.getmResultCode() == 1) {
					int cnt = obj.getRemainingNumber();
					int times = obj.getWaitTime();
					if (cnt == 0) {
						Toast toast = Toast
								.makeText(context,
										"该用户短信验证码申请次数已达当天最大值，获取验证码失败",
										Toast.LENGTH_LONG);
						toast.setMargin(0, 0.5f);
						toast.show();
						resetRequestPin();
					} else if (times > 0) {
						Toast toast = Toast.makeText(context, "距上次申请短信验证码不到两分钟，还需等待"
								+ times + "秒才可申请，获取验证码失败",
								Toast.LENGTH_LONG);
						toast.setMargin(0, 0.5f);
						toast.show();
						countDown = times;
					} else {
						Toast toast = Toast.makeText(context,
								"申请验证码短信成功，请等待验证码短信。\r\n还可申请验证码" + (cnt - 1)
										+ "次，用户每天最多可获取4次验证码",
								Toast.LENGTH_LONG);
						toast.setMargin(0, 0.5f);
						toast.show();
						verification_code_ID = obj.getID();
					}
				} else {
					Toast toast = Toast.makeText(context,
							obj.getmResultMessage(), Toast.LENGTH_SHORT);
					toast.setMargin(0, 0.65f);
					toast.show();
					resetRequestPin();
				}
				break;

			case MessageType.COUNT_DOWN:
				// Ticks arriving after resetRequestPin find countDown at -1 and do nothing, so a
				// stray tick cannot restart the loop.
				if (countDown > 0) {
					countDown--;
					
					if (countDown > 0) {
						mBtnGetPIN.setText(countDown + "秒后点击重发");
						mHandler.sendEmptyMessageDelayed(MessageType.COUNT_DOWN, 1000);
					} else {
						mBtnGetPIN.setText("  获取验证码  ");
						mBtnGetPIN.setTextColor(0xFFFFFFFF);
						mBtnGetPIN
								.setBackgroundResource(R.drawable.button_green);

						// Returning to -1 rather than 0 is what lets the getPIN branch of onClick
						// accept taps again.
						countDown = -1;
					}
				}
				break;

			case MessageType.TIME_OUT:
				// Drops a RESET_PWD already queued, so a reply that loses the race with the
				// timeout is not shown as well.
				mHandler.removeMessages(MessageType.RESET_PWD);
				mNetComm.removeBDSCEventListener(resetPwdListener);
				Toast.makeText(context,
						getResources().getString(R.string.request_timeout),
						Toast.LENGTH_SHORT).show();
				break;
			case MessageType.TIME_OUT2:
				mHandler.removeMessages(MessageType.REQUEST_PIN);
				mNetComm.removeBDSCEventListener(requestPinListener);
				Toast toast = Toast
						.makeText(context,
								getResources().getString(
										R.string.request_timeout),
								Toast.LENGTH_SHORT);
				toast.setMargin(0, 0.65f);
				toast.show();
				// A timed-out PIN request unlocks the button at once, so the user can retry
				// without waiting for the countdown.
				resetRequestPin();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		context = this;
		initComponents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing every message type stops the handler from touching views of a destroyed screen,
		// including the self-reposting COUNT_DOWN tick.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mHandler.removeMessages(MessageType.TIME_OUT2);
		mHandler.removeMessages(MessageType.RESET_PWD);
		mHandler.removeMessages(MessageType.REQUEST_PIN);
		mHandler.removeMessages(MessageType.COUNT_DOWN);
		mNetComm.removeBDSCEventListener(resetPwdListener);
		mNetComm.removeBDSCEventListener(requestPinListener);
	}

	private void initComponents() {
		RegistManager.getRegistManager().pushActivity(this);
		mBtnLeft = (Button) findViewById(R.id.btnLeft);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setBackgroundResource(R.drawable.back_btn_selector);
		mBtnLeft.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.reset_pwd);
		mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
		mBtnSubmit.setOnClickListener(this);
		mEtMobile = (EditText) findViewById(R.id.etMobile);
		mEtPassword = (EditText) findViewById(R.id.etPassword);

		// 重置密码
		resetPwdListener = new ResetPwdMessageDataListener(MessageType.RESET_PWD);

		requestPinListener = new RequestPinMessageDataListener(MessageType.REQUEST_PIN);

		mBtnGetPIN = (Button) findViewById(R.id.getPIN);
		mBtnGetPIN.setOnClickListener(this);
		mEtPin = (EditText) findViewById(R.id.pin);
	}

	/**
	 * Puts the PIN button back in its idle state and stops the tick loop. It is used when the
	 * daily limit is reached, when the request fails, and when the PIN request times out.
	 */
	private void resetRequestPin() {
		countDown = -1;

		mBtnGetPIN.setText("  获取验证码  ");
		mBtnGetPIN.setTextColor(0xFFFFFFFF);
		mHandler.removeMessages(MessageType.COUNT_DOWN);

		mBtnGetPIN.setBackgroundResource(R.drawable.button_green);
	}

	/**
	 * 重置密码
	 */
	private class ResetPwdMessageDataListener extends MessageDataListener {

		public ResetPwdMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// Passes the event data to mHandler as a RESET_PWD message, so the reply is processed
			// in handleMessage, where the listener is also unregistered.
			Message msg = new Message();
			msg.what = MessageType.RESET_PWD;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 请求验证码
	 */
	private class RequestPinMessageDataListener extends MessageDataListener {

		public RequestPinMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// Same forwarding as the reset listener; the REQUEST_PIN case casts the data to
			// IposRequestPIN.
			Message msg = new Message();
			msg.what = MessageType.REQUEST_PIN;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}

	}

}
