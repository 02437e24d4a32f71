/*
 * Drives a phone-number registration screen: the user asks for an SMS PIN, then submits mobile
 * number, password, name and PIN through mNetComm. Before each request is sent, its own listener
 * is added to mNetComm. The listener turns the reply into a message for mHandler, so replies,
 * timeouts and the once-a-second countdown ticks are all handled in one place. countDown is -1
 * when idle and otherwise counts the seconds left, blocking repeat PIN requests.
 * verification_code_ID is set only by a successful PIN reply and must be non-null before
 * registration is sent.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposRegist;
import com.obvonix.aizaixian.bean.IposRequestPIN;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.CheckFormatUtil;
import com.obvonix.aizaixian.util.CommonUtils;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.RegistManager;
import com.obvonix.aizaixian.util.UserInfoUtil;

public class RegistActivity extends BaseActivity implements View.OnClickListener 
{

	/** 返回按钮 */
	private Button mBtnLeft = null;
	/** 标题 */
	private TextView mTvTitle = null;

	/** 用户注册的电话号码 */
	private EditText mEtMobile;
	
	/**
	 * This activity itself, set in onCreate, used for toasts, intents, dialogs and resources.
	 */
	private Context context;
	
	/** 用户注册的密码 */
	private TextView mTvPassword;
	private EditText mEtPassword;
	
	/**用户的姓名 */
	private TextView mTvName;
	private EditText mEtName;
	
	/** 提交信息 */
	private Button mBtnSubmit = null;
	
	/**
	 * Terms-of-service checkbox; its change listener copies the state into checkTag, which the
	 * submit branch requires to be true.
	 */
	private CheckBox checkBtn;
	private TextView serviceText;
	/**
	 * Holds the most recently created progress dialog, replaced on every PIN or register request;
	 * mHandler dismisses it on any non-tick message.
	 */
	private DialogShowUtil dialog;
	/** 注册事件监听器 */
	private MessageDataListener registerListener = null;
	/** 获取验证码事件监听器 */
	private MessageDataListener requestPinListener = null;

	/** 用户手机号码 */
	private String mMobile = null;

	/** 用户注册密码 */
	private String mPassword = null;
	
	/** 用户姓名 */
	private String mName = null;

	private boolean checkTag = false;
	/** 获取验证码按钮 */
	private Button mBtnGetPIN = null;
	/** 手机验证码 */
	private EditText mEtPin = null;
	/** 输入的验证码值 */
	private String mPin = null;
	/** 申请验证码返回的ID */
	private byte[] verification_code_ID = null;

	/** 验证码倒计时 */
	private int countDown = -1;
	@Override
	public void onClick(View v) 
	{
		// The activity is the click listener for the back button, submit button, get-PIN button
		// and the terms text, so one switch on the view id routes them.
		switch(v.getId())
		{
		case R.id.service_text:
			Intent service = new Intent(context,ServiceActivity.class);
			this.startActivity(service);
			break;
			
		/** 获取验证码 */
		case R.id.getPIN:
			// 正在倒计时，不申请验证码
			if(countDown != -1)
				return;

			mMobile = mEtMobile.getText().toString().trim();
			if(TextUtils.isEmpty(mMobile))
			{
				Toast toast = Toast.makeText(context, getResources().getString(R.string.phone_null),
						Toast.LENGTH_SHORT);
				toast.setMargin(0.0f,0.65f);
				toast.show();
				break;
			}
			// 手机号码不符合规则
			if(!CheckFormatUtil.checkPhone(mMobile))
			{
				Toast toast = Toast.makeText(context, getResources().getString(R.string.phone_error),
						Toast.LENGTH_SHORT);
				toast.setMargin(0.0f,0.65f);
				toast.show();
				break;
			}

			// The countdown starts at 120, and each COUNT_DOWN tick lowers it by one. Clearing the
			// old ID means a PIN from an earlier request cannot be submitted once a new request
			// has been made.
			countDown = 120;
			verification_code_ID = null;
		
			mBtnGetPIN.setText(countDown + "秒后点击重发");
		
			// Grey text on a transparent background marks the button as waiting; resetRequestPin
			// and the last tick restore white text on the green drawable.
			mBtnGetPIN.setTextColor(0xFFBEBEBE);
			mBtnGetPIN.setBackgroundColor(0);
			
			// 倒计时消息
			mHandler.sendEmptyMessageDelayed(MessageType.COUNT_DOWN,1000);
			
			// The listener is added before the request is sent; the REQUEST_PIN and TIME_OUT2
			// cases remove it again, so it is active for one request only.
			mNetComm.addBDSCEventListener(requestPinListener);
		    
			// 发送获取验证码消息
			mNetComm.RequsetPin(mMobile,(byte)0,mHandler);
		    dialog = new DialogShowUtil(context,getResources().getString(R.string.request_pin));
			//给出对话框取消事件
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				
				public void onCancel(DialogInterface dialogInterface) 
				{
					mHandler.removeMessages(MessageType.TIME_OUT2);
					mHandler.removeMessages(MessageType.REQUEST_PIN);
				}
			});
			dialog.dialogShow();
			break;
		/** 注册 */
		case R.id.btnSubmit:
			// All fields are reread on submit, so mMobile may differ from the number typed when
			// the PIN was requested.
			mMobile = mEtMobile.getText().toString().trim();
			mPassword = mEtPassword.getText().toString().trim();
			mName = mEtName.getText().toString().trim();
			mPin = mEtPin.getText().toString().trim();
			// 输入的信息不合法
			if(TextUtils.isEmpty(mMobile))
			{
				Toast.makeText(context, getResources().getString(R.string.phone_null),
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(TextUtils.isEmpty(mPassword))
			{
				Toast.makeText(context, getResources().getString(R.string.psw_null),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Non-null only after a successful REQUEST_PIN reply, so registering without first
			// obtaining a PIN is refused here.
			if(verification_code_ID == null)
			{
				Toast.makeText(context, getResources().getString(R.string.pin_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The PIN must be exactly six characters: "12345" or "1234567" both show the pin_null
			// toast.
			if(TextUtils.isEmpty(mPin) || mPin.length() != 6)
			{
				Toast.makeText(context, getResources().getString(R.string.pin_null),
						Toast.LENGTH_SHORT).show();
				break;
			}
			// 手机号码不符合规则
			if(!CheckFormatUtil.checkPhone(mMobile))
			{
				Toast.makeText(context, getResources().getString(R.string.phone_error),
						Toast.LENGTH_SHORT).show();
				break;
			}

			if(!checkTag)
			{
				Toast.makeText(context, getResources().getString(R.string.service_text),
						Toast.LENGTH_SHORT).show();
				break;
			}
		    
			dialog = new DialogShowUtil(context,getResources().getString(R.string.registeding));
			//给出对话框取消事件
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialogInterface) 
				{
					mHandler.removeMessages(MessageType.TIME_OUT);
					mHandler.removeMessages(MessageType.REGIST);
				}
			});
			dialog.dialogShow();
			
			mNetComm.addBDSCEventListener(registerListener);

			// 发送注册请求
			mNetComm.regist(mMobile,mPassword,mName,verification_code_ID ,mPin,mHandler);
			break;

		/** 返回 */
		case R.id.btnLeft:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		context = this;
		initComponents();
	}	

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Every message type this screen uses, and both listeners, are removed so no reply,
		// timeout or tick reaches the handler once the activity is gone.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mHandler.removeMessages(MessageType.TIME_OUT2);
		mHandler.removeMessages(MessageType.REGIST);
		mHandler.removeMessages(MessageType.REQUEST_PIN);
		mHandler.removeMessages(MessageType.COUNT_DOWN);
		
		mNetComm.removeBDSCEventListener(registerListener);
		mNetComm.removeBDSCEventListener(requestPinListener);
	}

	/** 初使化组件 */
	private void initComponents()
	{
		// Registering with RegistManager lets popAllActivity, called after a successful
		// registration, close this screen together with the other registered ones.
		RegistManager.getRegistManager().pushActivity(this);
		
		mBtnLeft = (Button) findViewById(R.id.btnLeft);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setBackgroundResource(R.drawable.back_btn_selector);
		mBtnLeft.setOnClickListener(this);

		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.regist);

		mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
		mBtnSubmit.setOnClickListener(this);

		mEtMobile = (EditText) findViewById(R.id.etMobile);
		
		mEtPassword = (EditText) findViewById(R.id.etPassword);
		mTvPassword = (TextView) findViewById(R.id.tvPassword);
		// The label's format placeholder gets four HTML non-breaking spaces; Html.fromHtml renders
		// them as spacing instead of literal entity text.
		mTvPassword.setText(Html.fromHtml(String.format(getString(R.string.password), "&nbsp;&nbsp;&nbsp;&nbsp;")));

		mEtName = (EditText) findViewById(R.id.etName);
		mTvName = (TextView) findViewById(R.id.tvName);
		mTvName.setText(Html.fromHtml(String.format(getString(R.string.name), "&nbsp;&nbsp;&nbsp;&nbsp;")));
		
		checkBtn = (CheckBox) findViewById(R.id.service_check);
		
		serviceText = (TextView) findViewById(R.id.service_text);
		serviceText.setOnClickListener(this);
		//注册监听器
		registerListener = new RegistMessageDataListener(MessageType.REGIST);
		requestPinListener = new RequestPinMessageDataListener(MessageType.REQUEST_PIN);
		
		checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) 
			{
				checkTag = checked;
			}
		});
		
		mBtnGetPIN = (Button) findViewById(R.id.getPIN);
		mBtnGetPIN.setOnClickListener(this);
		mEtPin = (EditText) findViewById(R.id.pin);
	}
	
	/**
	 * 重置倒计时
	 */
	private void resetRequestPin()
	{
		// Setting -1 makes the get-PIN branch accept clicks again; removing queued ticks stops a
		// pending COUNT_DOWN from changing the button afterwards.
		countDown = -1;
	
		mBtnGetPIN.setText("  获取验证码  ");
		
		mBtnGetPIN.setTextColor(0xFFFFFFFF);
		mHandler.removeMessages(MessageType.COUNT_DOWN);
		mBtnGetPIN.setBackgroundResource(R.drawable.button_green);
	}

	/** 注册返回消息监听器 */
	private class RegistMessageDataListener extends MessageDataListener
	{
		public RegistMessageDataListener(byte messageType)
		{
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) 
		{
			// Network events are forwarded as a REGIST message with the event data as obj, so the
			// reply is processed by mHandler rather than in the listener.
			Message msg = new Message();
			msg.what = MessageType.REGIST;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}
	
	/** 获取验证码返回消息监听器 */
	private class RequestPinMessageDataListener extends MessageDataListener
	{
		public RequestPinMessageDataListener(byte messageType)
		{
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) 
		{
			// Same forwarding as the register listener, but tagged REQUEST_PIN so the handler
			// casts obj to IposRequestPIN.
			Message msg = new Message();
			msg.what = MessageType.REQUEST_PIN;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Every message except the COUNT_DOWN tick closes the progress dialog, so a reply or a
	 * timeout both end the wait: TIME_OUT for registering, TIME_OUT2 for the PIN request.
	 */
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this)
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// 倒计时消息不关闭对话框
			if(dialog != null && msg.what != MessageType.COUNT_DOWN)
				dialog.dialogDismiss();
			
			super.handleMessage(msg);
			IposRequestPIN obj;
			switch(msg.what)
			{
			/** 注册返回 */
			case MessageType.REGIST:
				// A reply cancels the pending timeout and detaches the listener, mirroring what
				// TIME_OUT does for a late reply.
				mHandler.removeMessages(MessageType.TIME_OUT);
				mNetComm.removeBDSCEventListener(registerListener);
				Configs.login = true;
				IposRegist reg = (IposRegist) msg.obj;
				// Result code 1 is success; any other code shows the server's message, except that
				// one specific server message is replaced with a phone-number wording.
				if(reg.getmResultCode() == 1)
				{
					//保存用户信息
					UserInfo userInfo = new UserInfo();
					// The values saved are the ones read at submit time, which are still held in
					// the fields.
					userInfo.userName = mMobile;
					userInfo.passWord = mPassword;
					userInfo.nickName = mName;
					UserInfoUtil.rememberUserInfo(context,userInfo);
					Intent intent = new Intent(context,BindingTerminalActivity.class);
					intent.putExtra("skipTag","RegistActivity");
					startActivity(intent);
					finish();
					//启动服务
					if (!CommonUtils.isServiceRunning(context,
							String.format("%s.%s", context.getPackageName(),
									"HeartBeatService"))) {
						startService(new Intent(context,
								HeartBeatService.class));
					}
					//如果注册成功，清除之前所有的activity
					RegistManager.getRegistManager().popAllActivity();
				}
				else
				{
					if(reg.getmResultMessage().equals("用户名已存在"))
						Toast.makeText(context,"注册的电话号码已存在",Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(context,reg.getmResultMessage(),Toast.LENGTH_SHORT).show();
				}
				break;
			/** 注册超时 */
			case MessageType.TIME_OUT:
				mHandler.removeMessages(MessageType.REGIST);
				mNetComm.removeBDSCEventListener(registerListener);
				Toast.makeText(context,getResources().getString(R.string.request_timeout),Toast.LENGTH_SHORT).show();
				break;
			
			/** 获取验证码返回 */
			case MessageType.REQUEST_PIN:
				mHandler.removeMessages(MessageType.TIME_OUT2);
				mNetComm.removeBDSCEventListener(requestPinListener);
				
				obj = (IposRequestPIN)msg.obj;
				
				if(obj.getmResultCode() == 1)
				{
					//获取请求当天剩余的获取验证码最大值
					int cnt = obj.getRemainingNumber();
					int times = obj.getWaitTime();
					// Checks run in order: zero remaining requests resets the button; otherwise a
					// positive wait time reuses the countdown; otherwise the request succeeded.
					// With cnt 3 and times 0, the success toast says 2 more requests remain.
					if(cnt == 0)
					{
						Toast toast = Toast.makeText(context,"该用户短信验证码申请次数已达当天最大值，获取验证码失败", Toast.LENGTH_LONG);
						toast.setMargin(0.0f,0.5f);
						toast.show();
						resetRequestPin();
					}
					//返回还剩余几秒可以申请
					else if(times > 0)
					{
						Toast toast = Toast.makeText(context,"距上次申请短信验证码不到两分钟，还需等待" + times + "秒才可申请，获取验证码失败", Toast.LENGTH_LONG);
						toast.setMargin(0.0f,0.5f);
						toast.show();
						// The server's wait replaces the local countdown, so with times 45 the
						// next tick shows 44 instead of continuing from 120.
						countDown = times;
					}
					//申请验证码成功
					else
					{
						Toast toast = Toast.makeText(context,"申请验证码短信成功，请等待验证码短信。\r\n还可申请验证码"+ (cnt - 1)+"次，用户每天最多可获取4次验证码", Toast.LENGTH_LONG);
						toast.setMargin(0.0f,0.5f);
						toast.show();
						// Only this branch stores the ID that the submit branch requires; the
						// other branches leave it null, as cleared when the request was sent.
						verification_code_ID = obj.getID();
					}
				}
				else
				{
					// A failed request frees the button at once instead of waiting out the
					// countdown.
					resetRequestPin();
					String tips = obj.getmResultMessage();
					if(obj.getmResultMessage().equals("用户名已存在"))
						tips = "注册的电话号码已存在";
					Toast toast = Toast.makeText(context,tips,Toast.LENGTH_SHORT);
					toast.setMargin(0.0f,0.65f);
					toast.show();
				}
				break;	
			/** 获取验证码超时 */
			case MessageType.TIME_OUT2:
				// The timeout drops any reply still queued and detaches the listener, so a late
				// reply is ignored.
				mHandler.removeMessages(MessageType.REQUEST_PIN);
				mNetComm.removeBDSCEventListener(requestPinListener);

				Toast toast = Toast.makeText(context,getResources().getString(R.string.request_timeout),Toast.LENGTH_SHORT);
				toast.setMargin(0.0f,0.65f);
				toast.show();

				resetRequestPin();
				break;
			
			/** 验证码倒计时 */
			case MessageType.COUNT_DOWN:
				// Ticks only act while countDown is positive: each one lowers it and schedules the
				// next a second later. After 120 ticks from a fresh request it reaches 0, the
				// button is restored and countDown returns to -1.
				if(countDown > 0)
				{
					countDown--;
					if(countDown > 0)
					{
						mBtnGetPIN.setText(countDown + "秒后点击重发");
						mHandler.sendEmptyMessageDelayed(MessageType.COUNT_DOWN,1000);
					}
					else
					{
						mBtnGetPIN.setText("  获取验证码  ");
			    	    mBtnGetPIN.setTextColor(0xFFFFFFFF);
			    	    mBtnGetPIN.setBackgroundResource(R.drawable.button_green);
			    	    countDown = -1;
					}
				}
				break;
			
			default:
				break;
			}
		}
	};
}
