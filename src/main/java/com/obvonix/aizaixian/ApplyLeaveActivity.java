/*
 * Collects a leave request through three full-screen pop-ups and a reason field, checks it, and
 * turns it into an ApplyLeaveEntity sent under the logged-in user name. initView builds the type
 * list and the date and length pickers once. The type pop-up is rebuilt on each tap from list2,
 * which holds the selection flags. SetMessageDataListener is added just before each submit and
 * removed after any handled message and in onDestroy. The handler closes the progress dialog,
 * finishes on result 1 and shows the returned message otherwise.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.adapter.SpinnerItemAdapter;
import com.obvonix.aizaixian.bean.ApplyLeaveEntity;
import com.obvonix.aizaixian.bean.IposApplyLeave;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.SpinnerBean;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.TimeUtil;
import com.obvonix.aizaixian.util.ToastUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;
import com.obvonix.aizaixian.wheel.JudgeDate;
import com.obvonix.aizaixian.wheel.ScreenInfo;
import com.obvonix.aizaixian.wheel.StrericWheelAdapter;
import com.obvonix.aizaixian.wheel.WheelMain;
import com.obvonix.aizaixian.wheel.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Leave request form with a type, start date, length in days and reason. It submits through
 * mNetComm, then waits for its reply or a timeout on mHandler.
 */
public class ApplyLeaveActivity extends BaseActivity   implements View.OnClickListener {
	private Context context;
	private RelativeLayout back;
	private TextView back_text;
	private TextView title;
	private RelativeLayout leaveTypeRela;
	private TextView leaveTypeText;
	private RelativeLayout leaveDateRela;
	private TextView leaveDateText;
	private RelativeLayout leaveLongRela;
	private TextView leaveLongText;
	private EditText reasonEdit;
	private Button submit;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow1;
	private PopupWindow popupWindowThree;
	private List<SpinnerBean> list2;
	/**
	 * Index into list2 of the chosen leave type. Submit sends it plus one, so 事假 at index 0
	 * becomes type 1 and 病假 becomes type 2.
	 */
	private int typePosition = 0;
	/**
	 * Parser for yyyy-MM-dd, used only by initPopwindow2 to seed the date wheel with today.
	 */
	DateFormat dateFormat= new  SimpleDateFormat("yyyy-MM-dd");
	
	private UserInfo userInfo;
	private WheelMain wheelMain;
	private SetMessageDataListener setListener;
	/**
	 * Terminal id from the TerId extra; a missing extra is replaced by an empty string so
	 * setTerminalId never gets null.
	 */
	private String terId="";

	/** 对话框 */
	private DialogShowUtil dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_leave_activity);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent()!=null) {
			terId = getIntent().getStringExtra("TerId");
			if (terId==null) {
				terId = "";
			}
		}
		userInfo = UserInfoUtil.getUserInfo(context);
		back = (RelativeLayout) findViewById(R.id.head_left);
		back_text = (TextView) findViewById(R.id.head_left_text_btn);
		back_text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.apply));
		back.setOnClickListener(this);
		
		leaveTypeRela = (RelativeLayout) findViewById(R.id.apply_leave_type_rela);
		leaveTypeText = (TextView) findViewById(R.id.leave_type_text);
		leaveDateRela = (RelativeLayout) findViewById(R.id.apply_leave_date_rela);
		leaveDateText = (TextView) findViewById(R.id.leave_date_text);
	    // The default start date is today, in the same yyyy-MM-dd form that submit extends with a
	    // midnight time before parsing.
	    SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	    String date = sDateFormat.format(new Date()); 
		leaveDateText.setText(date);
		leaveLongRela = (RelativeLayout) findViewById(R.id.apply_leave_long_rela);
		leaveLongText = (TextView) findViewById(R.id.leave_long_text);
		reasonEdit = (EditText) findViewById(R.id.apply_leave_activity_edit);
		submit = (Button) findViewById(R.id.apply_leave_activity_submit);
		
		leaveTypeRela.setOnClickListener(this);
		leaveDateRela.setOnClickListener(this);
		leaveLongRela.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		// list2 must exist before any tap on the type row, because initPopwindow reads it. The
		// date and length pop-ups are built once here and only shown later.
		list2 = getDataForWarnCat();
		initPopwindow2();
		initPopwindowThree();
		setListener = new SetMessageDataListener(MessageType.APPLY_LEAVE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears a pending TIME_OUT and detaches the listener so no reply or timeout is acted on
		// after the screen is gone.
		if (mHandler.hasMessages(MessageType.TIME_OUT)) {
			mHandler.removeMessages(MessageType.TIME_OUT);
		}

		// 删除数据监听
		mNetComm.removeBDSCEventListener(setListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.apply_leave_type_rela:
			// The type pop-up is recreated on every tap, so its adapter always starts from list2's
			// current isSelect flags.
			initPopwindow(list2);
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			break;
		case R.id.apply_leave_date_rela:
			popupWindow1.showAtLocation(view, Gravity.CENTER, 0, 0);
			break;
		case R.id.apply_leave_long_rela:
			popupWindowThree.showAtLocation(view, Gravity.CENTER, 0, 0);
			break;
		case R.id.apply_leave_activity_submit:
			if (TextUtils.isEmpty(leaveTypeText.getText().toString().trim())) {
				ToastUtil.showToast(context, getResources().getString(R.string.leaveType_null), Toast.LENGTH_SHORT);
				return;
			}else if(TextUtils.isEmpty(leaveDateText.getText().toString().trim())){
				ToastUtil.showToast(context, getResources().getString(R.string.leaveDate_null), Toast.LENGTH_SHORT);
				return;
			}else if(TextUtils.isEmpty(leaveLongText.getText().toString().trim())||leaveLongText.getText().toString().trim().equals("0")){
				ToastUtil.showToast(context, getResources().getString(R.string.leaveLong_null), Toast.LENGTH_SHORT);
				return;
			}else if(TextUtils.isEmpty(reasonEdit.getText().toString().trim())){
				ToastUtil.showToast(context, getResources().getString(R.string.reason_null), Toast.LENGTH_SHORT);
				return;
			}else if(reasonEdit.getText().toString().trim().length()>120){
				ToastUtil.showToast(context, getResources().getString(R.string.reason_long), Toast.LENGTH_SHORT);
				return;
			}else{
			 // The progress dialog stays up until mHandler handles any message, which dismisses it
			 // first.
			 dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
			 dialog.dialogShow();
			 ApplyLeaveEntity leaveEntity = new ApplyLeaveEntity();
			 leaveEntity.setTerminalId(terId);
			 leaveEntity.setLeaveType(typePosition+1);
			 // The start date is the one the label shows, fixed at midnight.
			 leaveEntity.setStartTime(setStrForCalendar(leaveDateText.getText().toString().trim()+" 00:00:00"));
			 // The end time is midnight of the start date plus the chosen length in days converted
			 // to milliseconds. The length is parsed as a double, so a value of 1.5 would add 1.5
			 // × 86,400,000 = 129,600,000 ms, ending at noon of the next day.
			 long endTime = (long) (TimeUtil.getLongTime1(leaveDateText.getText().toString().trim()+" 00:00:00")+Double.valueOf(leaveLongText.getText().toString().trim())*24*60*60*1000);
			 System.out.println("上传的请假时间为"+TimeUtil.getStrTime1(endTime));
			 leaveEntity.setEndTime(setStrForCalendar(TimeUtil.getStrTime1(endTime)));
			 leaveEntity.setReason(reasonEdit.getText().toString().trim());
			 // 添加数据监听
			 mNetComm.addBDSCEventListener(setListener);
			 mNetComm.applyLeave(userInfo.userName, leaveEntity, mHandler);
			}
			break;
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 将时间转成calendar
	 */
	private Calendar setStrForCalendar(String time){
		  // Parses with the full date-time pattern in the default time zone. A bare date would not
		  // match, which is why submit appends " 00:00:00" to the label text.
		  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		  Calendar calendar=Calendar.getInstance();
		  calendar.setTime(date);
		  return calendar;
	}
	
	private void initPopwindow(final List<SpinnerBean> list) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_check_view, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		// Focusable with a background drawable, so the pop-up takes key and touch input. A click
		// on the root view outside the list dismisses it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		ListView listView = (ListView) view.findViewById(R.id.pop_check_view_list);
		final SpinnerItemAdapter adapter = new SpinnerItemAdapter(context, list);
		listView.setAdapter(adapter);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Both the label and list2's flags are updated, so the single selection survives
				// the next rebuild of this pop-up.
				typePosition=0;
				typePosition=position;
				leaveTypeText.setText(list2.get(position).content);
				for (int i = 0; i < list2.size(); i++) {
					list2.get(i).isSelect = false;
				}
				list2.get(position).isSelect = true;
				adapter.addList(list2);
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
	}
	
	private void initPopwindow2() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pupwindow1_layout, null);
		popupWindow1 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow1.setContentView(view);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(false);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		ImageView close = (ImageView) view.findViewById(R.id.dismiss);
		Button start=(Button)view.findViewById(R.id.start_btn);
		start.setText(getResources().getString(R.string.sure));
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel's value replaces the date label. Submit later appends " 00:00:00" and
				// parses it with yyyy-MM-dd HH:mm:ss, so it must be in yyyy-MM-dd form.
				leaveDateText.setText(wheelMain.getTime());
				popupWindow1.dismiss();
			}
		});

		wheelMain = new WheelMain(view);
		wheelMain.screenheight = screenInfo.getHeight();
		// Today is formatted and parsed back to seed the wheel. Calendar.MONTH is zero-based, so
		// January reaches initDateTimePicker as 0.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		if (JudgeDate.isDate(date, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
	}
	
	/**
	 * 初始化popupwindow
	 */
	private void initPopwindowThree() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_apply_item, null);
		// 设置标题
		TextView popViewTitle = (TextView) contentView
				.findViewById(R.id.pop_view_title);

		popViewTitle.setText(getString(R.string.apply_long));
		
		ImageView ivdismiss = (ImageView) contentView
				.findViewById(R.id.dismiss);
		ivdismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowThree.dismiss();
			}
		});
		
		
		Button saveBtn = (Button) contentView.findViewById(R.id.save_btn);

		popupWindowThree = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindowThree.setContentView(contentView);
		popupWindowThree.setFocusable(true);
		popupWindowThree.setOutsideTouchable(false);
		popupWindowThree.setBackgroundDrawable(new BitmapDrawable());
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		final WheelView wv = (WheelView) contentView.findViewById(R.id.time);
		final String[] strings = getResources().getStringArray(
				R.array.date_item);
		wv.setAdapter(new StrericWheelAdapter(strings));
		wv.setCurrentItem(0);
		wv.setCyclic(true, 0, true);
		final ScreenInfo screenInfo = new ScreenInfo(ApplyLeaveActivity.this);
		// Text size scales with screen height using integer division: 1920 gives 1920/120 = 16,
		// times 4 = 64, and 1280 gives 10 (the remainder is dropped), times 4 = 40.
		int textSize = (screenInfo.getHeight() / 120) * 4;
		wv.TEXT_SIZE = textSize;

		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen date_item entry becomes the length label, which submit parses as a
				// number of days.
				leaveLongText.setText(strings[wv.getCurrentItem()]);
				popupWindowThree.dismiss();
			}
		});
	}
	
	
	   /**
	    * Builds the two leave types with the first preselected. The index order fixes the type
	    * code sent at submit.
	    */
	   private List<SpinnerBean> getDataForWarnCat(){
		   List<SpinnerBean> data=new ArrayList<SpinnerBean>();
		   String[] strings={"事假","病假"};
		   for (int i = 0; i <2; i++) {
			   SpinnerBean bean=new SpinnerBean();
			if(i==0){
				bean.isSelect=true;
			}
			bean.content=strings[i];
			data.add(bean);
			}
		   return data;
	   }
	   
	   	/**
	   	 * Turns each received event into an APPLY_LEAVE message carrying the event data in obj, so
	   	 * the result is handled by mHandler.
	   	 */
	   	private class SetMessageDataListener extends MessageDataListener {
		/**
		 * 构造器
		 */
		public SetMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.APPLY_LEAVE;
			msg.obj = event.getEventData();
			System.out.println("修改事件=====");
			mHandler.sendMessage(msg);
		}

	}
	   	
	   	/**
	   	 * 处理通讯返回的结果
	   	 */
		private final BaseActivityHandler mHandler = new BaseActivityHandler(
				ApplyLeaveActivity.this) {
			@Override
			public void handleMessage(Message msg) {
				if (dialog!=null) {
					dialog.dialogDismiss();
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case MessageType.APPLY_LEAVE:// 提交请假申请
					// A reply cancels the pending timeout, so the timeout toast cannot also
					// appear.
					mHandler.removeMessages(MessageType.TIME_OUT);
					// msg.obj is cast to IposApplyLeave. Result 1 closes the screen; any other
					// code shows the returned message and leaves the form open for another try.
					IposApplyLeave fet = (IposApplyLeave) msg.obj;
					int resultCode = fet.getmResultCode();
					System.out.println("修改事件====="+resultCode);
					if (resultCode == 1) {
						finish();
					} else {
						Toast.makeText(context,fet.getmResultMessage(), Toast.LENGTH_SHORT).show();
					}
					break;
				case MessageType.TIME_OUT:
					// After a timeout, a reply still queued is dropped, so the form stays open.
					if (mHandler.hasMessages(MessageType.APPLY_LEAVE)) {
						mHandler.removeMessages(MessageType.APPLY_LEAVE);
					}
					Toast.makeText(context,getResources().getString(R.string.request_timeout), Toast.LENGTH_SHORT)
							.show();
				default:
					break;
				}
				// Whatever message was handled, any timeout is cleared and the listener detached,
				// so each submit has to register it again.
				if (mHandler.hasMessages(MessageType.TIME_OUT)) {
					mHandler.removeMessages(MessageType.TIME_OUT);
				}
				mNetComm.removeBDSCEventListener(setListener);
			}
		};
}
