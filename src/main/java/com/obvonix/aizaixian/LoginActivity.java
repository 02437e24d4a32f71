/*
 * Runs the login screen: it fills in the saved mobile number and password when the remember flag
 * is set, then sends a login request through the shared mNetComm. Before each request a
 * LoginMessageDataListener is attached. It turns the network reply into a LOGIN message for
 * mHandler. mHandler closes the progress dialog and, on result code 1, saves the user, opens
 * MainActivity and starts the heartbeat service; otherwise it shows the server's message. The
 * listener is detached after every handled message. Setup also starts two background threads. One
 * compares the server's version code for an update prompt, and the other queries a version
 * endpoint whose "error" answer closes this screen.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposLogin;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.update.ConfigInfo;
import com.obvonix.aizaixian.update.Updata;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.CommonUtils;
import com.obvonix.aizaixian.util.ComponentsManager;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.JsonUtils;
import com.obvonix.aizaixian.util.RegistManager;
import com.obvonix.aizaixian.util.SyncHttp;
import com.obvonix.aizaixian.util.UserInfoUtil;

/**
 * 登陆
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Button mBtnRegist = null;
	
	private EditText mEtMobile = null;
	private EditText mEtPassword = null;

	private CheckBox mCbRemPass = null;
	private Button mBtnLogin = null;
	
	private String mMobile = null;
	private String mPassword = null;
	private DialogShowUtil dialog;
	/**
	 * Loaded from UserInfoUtil in initComponents; when true, the stored credentials are copied
	 * into the input fields.
	 */
	private Boolean pwdTag = false;  //是否记住密码
	/**
	 * Replaced by the stored user in initComponents; on a successful login its userName, passWord
	 * and nickName are overwritten before it is saved again.
	 */
	private UserInfo userInfo = new UserInfo(); //用户信息
	private LoginMessageDataListener mListener;
	
	private TextView restPwd = null;
	
	private Updata updata;
	/**
	 * Receives the Boolean produced on the setUpData thread. It prompts only when that is true and
	 * the server's newVerCode is strictly greater than the installed code, e.g. 1.2 against 1.0
	 * prompts, while 1.0 against 1.0 does nothing.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {

			Boolean isUpdate = (Boolean) msg.obj;
			if (isUpdate) {
				float vercode = ConfigInfo.getVerCode(LoginActivity.this);
				System.out.println("版本号为"+updata.newVerCode+"==="+vercode);
				if(updata.newVerCode>vercode){
					updata.findNewVerCode(LoginActivity.this);
				}
			}
		};
	};
	/**
	 * Handles both LOGIN replies and TIME_OUT messages; every message first closes the progress
	 * dialog, whichever case follows.
	 */
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {

		public void handleMessage(Message msg) {
			//如果正在加载数据，关闭
			if (dialog != null){
				dialog.dialogDismiss();
			}
			
			super.handleMessage(msg);
			int ResultCode = 0;
			switch (msg.what) {
			case MessageType.LOGIN: {
				Configs.login = true;
				// A reply has arrived, so a pending timeout is dropped; otherwise a timeout toast
				// could still appear after the result is shown.
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposLogin login = (IposLogin) msg.obj;
				ResultCode = login.getmResultCode();
				if (ResultCode == 1) {
					//登录成功
					
					userInfo.userName = mMobile;
					userInfo.passWord = mPassword;
					userInfo.nickName = login.getmName();
					// 记住用户信息
					UserInfoUtil.rememberUserInfo(context, userInfo);
					
					Intent intent = new Intent(context,MainActivity.class);
					startActivity(intent);
					
					//开启心跳线程
					if (!CommonUtils.isServiceRunning(context, String.format("%s.%s", context.getPackageName(), "HeartBeatService"))) {
						// The service is started only when no service named package name +
						// ".HeartBeatService" is already running, so repeated logins do not start
						// it twice.
						startService(new Intent(context, HeartBeatService.class));
					}
					
					// Finishing here removes the login screen, so Back from MainActivity does not
					// return to it.
					LoginActivity.this.finish();
				} else {
					//登录失败，显示错误信息
					Toast.makeText(context, login.getmResultMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case MessageType.TIME_OUT: {
				Toast.makeText(context, getResources().getString(
						R.string.request_timeout), Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
			//如果已经请求超时，取消提示
			if (mHandler.hasMessages(MessageType.TIME_OUT)) {
				// This cleanup runs after every message, including TIME_OUT and failed logins, so
				// the listener added in onClick is always detached once a message is handled.
				mHandler.removeMessages(MessageType.TIME_OUT);
			}
			// 取消广播监听
			mNetComm.removeBDSCEventListener(mListener);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegist: {
			Intent intent = new Intent(getApplicationContext(), RegistActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnLogin: {
			// Trimmed values are kept in fields because the LOGIN case reads them later to save
			// the user after a successful reply.
			mMobile = mEtMobile.getText().toString().trim();
			mPassword = mEtPassword.getText().toString().trim();

			dialog = new DialogShowUtil(context, getResources().getString(R.string.logineding));
			// Cancelling drops any TIME_OUT or LOGIN messages already queued, so the user sees no
			// result for the cancelled attempt.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					mHandler.removeMessages(MessageType.TIME_OUT);
					mHandler.removeMessages(MessageType.LOGIN);
				}
			});
			dialog.dialogShow();
			
			// 给mNetComm添加广播监听
			mNetComm.addBDSCEventListener(mListener);
			// The listener is attached before the request is sent so that an early reply is still
			// delivered; mHandler is also handed to login.
			mNetComm.login(mMobile, mPassword, mHandler);
			break;
		}
		case R.id.restPwd:
			startActivity(new Intent(getApplicationContext(), ResetPasswardActivity.class));
		break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		context = this;
		// Cleared on every creation of this screen; it becomes true in the LOGIN case when any
		// reply is handled.
		Configs.login = false;
		
		initComponents();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pending messages are removed so none is handled after the activity is destroyed.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mHandler.removeMessages(MessageType.LOGIN);
		
		mNetComm.removeBDSCEventListener(mListener);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back on this screen does not return anywhere: it closes the communication queue, pops
		// all components and ends the process with System.exit.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			mNetComm.closeCommunicateQueue(true);
			ComponentsManager.getComponentManager().popAllComponent();
			System.exit(0);
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	private void initComponents() {
		RegistManager.getRegistManager().pushActivity(this);
		
		// Configs.ResultCode is filled from the file named by R.string.file_name before any login
		// reply is handled.
		Configs.ResultCode = CommonUtils.parseResultCode(getApplicationContext(), getString(R.string.file_name));

		pwdTag = UserInfoUtil.getPwdTag(context);
		userInfo = UserInfoUtil.getUserInfo(context);
		
		mBtnRegist = (Button) findViewById(R.id.btnRegist);
		mBtnRegist.setOnClickListener(this);
		mEtMobile = (EditText) findViewById(R.id.etMobile);
		mEtPassword = (EditText) findViewById(R.id.etPassword);
		mEtPassword.setHint(String.format(getString(R.string.password), ""));
		mCbRemPass = (CheckBox) findViewById(R.id.cbRemPass);
		
		// Extra left padding is applied only from API level 17 upward.
		if (Build.VERSION.SDK_INT > 16) {
			mCbRemPass.setPadding(20, 0, 0, 0);
		}
		
		if (pwdTag) {
			mCbRemPass.setChecked(true);
			mEtMobile.setText(userInfo.userName);
			mEtPassword.setText(userInfo.passWord);
		}
		
		mBtnLogin = (Button) findViewById(R.id.btnLogin);
		mBtnLogin.setOnClickListener(this);
		
		restPwd = (TextView)findViewById(R.id.restPwd);
		restPwd.setOnClickListener(this);
		
		// Host and port come from the system properties aizaixian.udp.host and aizaixian.udp.port,
		// and fall back to the built-in defaults when those are unset.
		mNetComm.setServerAddress(System.getProperty("aizaixian.udp.host", "203.0.113.1"), Integer.getInteger("aizaixian.udp.port", 8889));

        // Created once and reused for every login attempt; it reacts only to messages of type
        // LOGIN.
        mListener = new LoginMessageDataListener(MessageType.LOGIN);
		
		mCbRemPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is stored as soon as the box is toggled, whether or not a login later
				// succeeds.
				if (mCbRemPass.isChecked()) {
					UserInfoUtil.rememberPwd(context, true);
				} else {
					UserInfoUtil.rememberPwd(context, false);
				}
			}
		});
		
		//更新版本
		updata = new Updata();
		// Both checks run on their own threads, so the screen can be used before either one
		// answers.
		setUpData();
		setUpData1();
	}

	private class LoginMessageDataListener extends MessageDataListener {

		public LoginMessageDataListener(byte messageType) {
			super(messageType);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.obvonix.aizaixian.communicate.event.MessageDataListener#dataEvent
		 * (com.obvonix.aizaixian.communicate.event.BDSCEvent)
		 */
		@Override
		public void dataEvent(BDSCEvent event) {
			// The event data is posted to mHandler as a LOGIN message, and the handler casts it to
			// IposLogin; the handling runs on mHandler's thread, not the caller's.
			Message msg = new Message();
			msg.what = MessageType.LOGIN;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}

	}
	
	/**
	 * 更新 版本
	 */
	private void setUpData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					Message message = Message.obtain();
					// If getServerVerCode throws, the exception is only printed and no message is
					// sent, so no update prompt appears.
					message.obj = updata.getServerVerCode();
					updateHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//异步请求线程
	public Handler mnHandler = new Handler(){
		// Only 1001, meaning the endpoint answered "error", finishes this activity; 1002 and 1003
		// are ignored.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				finish();
				break;

			default:
				break;
			}
		};
	};

	/***
	 * 版本信息
	 */
	private void setUpData1(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String methodVerUrl = "/AppVersionInfo/checkApi.json";
					// The base URL comes from the aizaixian.http system property, with a built-in
					// default, and the method path is appended to it.
					String methodVerXml = SyncHttp.httpGet(System.getProperty("aizaixian.http", "http://www.server.example/app"),methodVerUrl);  //地址+方法
					System.out.println("版本号为1111"+methodVerXml);
					String code = JsonUtils.getTypeData(methodVerXml);

					// The literal "error" maps to 1001 and any other code to 1002. A null code
					// throws here and, like any network failure, is caught and becomes 1003.
					if (code.equals("error")) {
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}

				} catch (Exception e1) {
					e1.printStackTrace();
					Log.v("异常信息为", e1.toString());
					msg.what = 1003;
				}
				mnHandler.sendMessage(msg);
		}
	}).start();
	}
}
