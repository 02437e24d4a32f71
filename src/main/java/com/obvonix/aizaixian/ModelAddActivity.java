/*
 * Lets the user create or edit a mode made of three daily time segments: going to school, sleeping
 * and going home. Each segment is picked in its own popup with hour, minute and length wheels, and
 * the pick is stored as a "startHour#startMinute#endHour#endMinute" tag on that segment's text
 * view. On confirm, the three tags are checked for order and turned into one parameter string.
 * That string is then inserted into or updated in the database, or, when the edited mode is the
 * selected one, first sent to the terminal through mNetComm. In that case the reply comes back
 * through the listener to the handler, which commits the change. initView fills times before it
 * builds the popups, so in edit mode the wheels start at the stored values.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.EnumParamsType;
import com.obvonix.aizaixian.bean.IposChangeTerminalParams;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.ModelSetBean;
import com.obvonix.aizaixian.bean.Parameter;
import com.obvonix.aizaixian.bean.TimeEntity;
import com.obvonix.aizaixian.bean.TimedParamDBEntity;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.StringUtils;
import com.obvonix.aizaixian.util.UserInfoUtil;
import com.obvonix.aizaixian.wheel.NumericWheelAdapter;
import com.obvonix.aizaixian.wheel.ScreenInfo;
import com.obvonix.aizaixian.wheel.StrericWheelAdapter;
import com.obvonix.aizaixian.wheel.WheelView;

import java.util.ArrayList;

public class ModelAddActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set only in edit mode. Its id is parsed as an int when the database row is updated, and its
	 * isselect flag decides whether a save must reach the terminal.
	 */
	private ModelSetBean modelSet;
	private Context context;
	private UserInfo userInfo;
	private Intent intent;
	/**
	 * Terminal id taken from the intent. It stays empty when the intent has none, and is stored on
	 * the saved entity either way.
	 */
	private String chuanHaoStr = "";
	private TextView title;
	private RelativeLayout back;
	private TextView back_Text;
	private RelativeLayout sureBtn;
	private TextView sure_Text;
	private EditText modelName;

	private RelativeLayout goScTime;
	private TextView tvgoScTime;
	private RelativeLayout sleepTime;
	private TextView tvsleepTime;
	private RelativeLayout goHoTime;
	private TextView tvgoHoTime;

	/**
	 * True only when the intent carried terminalId, data and a curIndex of 0 or more. Then the
	 * empty-name check is skipped and saving goes down the update or send path instead of insert.
	 */
	private boolean isModify = false;
	/**
	 * Position in Configs.Terminals whose cached parameter is replaced after a successful reply.
	 * -1 skips that step.
	 */
	private int curIndex = -1;
	private DialogShowUtil dialog;
	/**
	 * Built on confirm and kept as a field because the handler reads it again when the terminal's
	 * reply arrives.
	 */
	private TimedParamDBEntity entity;
	private ChangeModelMessageDataListener mListener;
	/**
	 * Parsed from the stored mode code in edit mode. It is null in add mode, so the popups keep
	 * their default wheel positions.
	 */
	private ArrayList<TimeEntity> times;
	// 上学时间段，睡觉时间段，回家时间
	private PopupWindow popupWindows[] = new PopupWindow[3];
	/**
	 * Same index order as popupWindows, so index 0 is school, 1 is sleep and 2 is home.
	 */
	private TextView[] timeTexts = new TextView[3];
	/**
	 * Set by onClick when a popup is opened. The dismiss and save buttons of every popup act on
	 * this index, not on the index they were built with.
	 */
	private int currentIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_add_activity);
		context = this;
		// Must come after setContentView, because initView looks up views in that layout.
		initView();
	};

	/**
	 * Forwards the terminal's reply to the handler, so the reply is handled on the
	 * handler's thread and not on the listener's.
	 */
	private class ChangeModelMessageDataListener extends MessageDataListener {

		public ChangeModelMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// The handler casts obj to IposChangeTerminalParams, so the event data must be of that
			// type.
			Message msg = new Message();
			msg.what = MessageType.CHANGE_TERMINAL_PARAMS;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The request timeout and the terminal reply each remove the
	 * other, so only the first to arrive is acted on. The saving dialog is closed for either one.
	 */
	private BaseActivityHandler mHandler = new BaseActivityHandler(this) {
		@SuppressWarnings("incomplete-switch")
		public void handleMessage(Message msg) {
			// Runs for every message, so the saving dialog closes on a timeout as well as on a
			// reply.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageType.TIME_OUT:
				mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
				// a reply after the timeout commits nothing
				mNetComm.removeBDSCEventListener(mListener);
				Toast.makeText(
						context,
						ModelAddActivity.this.getResources().getString(
								R.string.request_timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			// A result code of 1 counts as success: the database row and the cached terminal
			// parameter are updated and the screen closes. Any other code only shows the
			// terminal's message, and the screen stays open so the user can retry.
			case MessageType.CHANGE_TERMINAL_PARAMS:
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposChangeTerminalParams params = (IposChangeTerminalParams) msg.obj;
				int resultCode = params.getmResultCode();
				Toast.makeText(context, params.getmResultMessage(),
						Toast.LENGTH_SHORT).show();
				if (resultCode == 1) {
					if (entity != null) {
						DbUtils.updateTimedParam(context,
								Integer.parseInt(modelSet.id), entity);
					}
					// Skipped when there is no terminal list or the screen was opened without a
					// valid curIndex.
					if (Configs.Terminals != null
							&& !Configs.Terminals.isEmpty() && curIndex > -1) {
						Configs.Terminals.get(curIndex).setParameter(
								new Parameter((byte) EnumParamsType.LOCATE_PARAMS.getValue(), entity.getmCode()));
					}
					finish();
				}
				break;
			}
		}
	};

	/**
	 * Finds the views and reads the intent to choose add or edit mode. It then fills timeTexts and
	 * builds the three popups, in that order, since initPopwindow reads both times and timeTexts.
	 */
	private void initView() {
		userInfo = UserInfoUtil.getUserInfo(context);
		back = (RelativeLayout) findViewById(R.id.head_left);
		back.setOnClickListener(this);
		back_Text = (TextView) findViewById(R.id.head_left_text_btn);
		back_Text.setBackgroundResource(R.drawable.back_btn_selector);

		title = (TextView) findViewById(R.id.head_title);
		title.setText(R.string.model_set);

		sureBtn = (RelativeLayout) findViewById(R.id.head_right);
		sureBtn.setOnClickListener(this);
		sure_Text = (TextView) findViewById(R.id.head_right_text_btn);
		sure_Text.setBackgroundResource(R.drawable.sure_selector);

		modelName = (EditText) findViewById(R.id.model_name);

		goScTime = (RelativeLayout) findViewById(R.id.go_school_time);
		tvgoScTime = (TextView) findViewById(R.id.tv_go_school_time);
		sleepTime = (RelativeLayout) findViewById(R.id.sleep_time);
		tvsleepTime = (TextView) findViewById(R.id.tv_sleep_time);
		goHoTime = (RelativeLayout) findViewById(R.id.go_home_time);
		tvgoHoTime = (TextView) findViewById(R.id.tv_go_home_time);

		goScTime.setOnClickListener(this);
		sleepTime.setOnClickListener(this);
		goHoTime.setOnClickListener(this);

		mListener = new ChangeModelMessageDataListener(MessageType.CHANGE_TERMINAL_PARAMS);

		intent = getIntent();

		// 编辑模式
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("terminalId"))) {
			chuanHaoStr = intent.getStringExtra("terminalId");
			// With a terminalId but no data or curIndex, the screen stays in add mode for that
			// terminal.
			if (intent.getSerializableExtra("data") != null && intent.getIntExtra("curIndex", -1) > -1) {
				curIndex = intent.getIntExtra("curIndex", -1);
				modelSet = (ModelSetBean) intent.getSerializableExtra("data");
				modelName.setText(modelSet.modelName);

				// 上学时间段，睡觉时间段，回家时间
				times = StringUtils.getTimeEntity(modelSet.modelCode);
				tvgoScTime.setText(times.get(0).getTimeDuration());
				// Setting the tag marks the segment as already chosen, so the null checks in
				// onClick pass in edit mode without reopening the popups.
				tvgoScTime.setTag(String.format("%s#%s#%s#%s",
						times.get(0).getStartHour(),
						times.get(0).getStartMinute(),
						times.get(0).getEndHour(), times.get(0).getEndMinute()));
				tvsleepTime.setText(times.get(1).getTimeDuration());
				tvsleepTime.setTag(String.format("%s#%s#%s#%s",
						times.get(1).getStartHour(),
						times.get(1).getStartMinute(),
						times.get(1).getEndHour(), times.get(1).getEndMinute()));
				tvgoHoTime.setText(times.get(2).getTimeDuration());
				tvgoHoTime.setTag(String.format("%s#%s#%s#%s",
						times.get(2).getStartHour(),
						times.get(2).getStartMinute(),
						times.get(2).getEndHour(), times.get(2).getEndMinute()));
				isModify = true;
			}
		}

		timeTexts[0] = tvgoScTime;
		timeTexts[1] = tvsleepTime;
		timeTexts[2] = tvgoHoTime;

		initPopwindow(0);
		initPopwindow(1);
		initPopwindow(2);
	}

	/**
	 * Builds the popup for one segment. The default start hours are 7 for school, 12 for sleep and
	 * 17 for home, with minute 0 and length item 1.
	 */
	private void initPopwindow(final int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_view_time,
				null);
		TextView popViewTitle = (TextView) view.findViewById(R.id.pop_segment_title);
		if (index == 1) {
			popViewTitle.setText(getString(R.string.popwindow_title_sleep));
		} else if (index == 2) {
			popViewTitle.setText(getString(R.string.popwindow_title_gohome));
		}
		ImageView ivdismiss = (ImageView) view.findViewById(R.id.pop_view_time_cancle);
		ivdismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindows[currentIndex].dismiss();
			}
		});
		Button saveBtn = (Button) view.findViewById(R.id.pop_view_time_save);
		// The popup fills the screen and takes focus, so it receives touches and keys until it is
		// dismissed.
		popupWindows[index] = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindows[index].setContentView(view);
		popupWindows[index].setFocusable(true);
		popupWindows[index].setOutsideTouchable(false);
		popupWindows[index].setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		final WheelView wv = (WheelView) view.findViewById(R.id.segment_hour);
		wv.setAdapter(new NumericWheelAdapter(0, 23));
		if (index == 1) {
			wv.setCurrentItem(12);
		} else if (index == 2) {
			wv.setCurrentItem(17);
		} else {
			wv.setCurrentItem(7);
		}
		wv.setCyclic(true, 0, true);

		final WheelView wv1 = (WheelView) view.findViewById(R.id.segment_minute);
		wv1.setAdapter(new NumericWheelAdapter(0, 59));
		wv1.setCurrentItem(0);
		wv1.setCyclic(true, 0, true);

		final WheelView wv2 = (WheelView) view.findViewById(R.id.segment_len);
		wv2.setAdapter(new StrericWheelAdapter(getResources().getStringArray(R.array.segment_hour_item)));
		wv2.setCurrentItem(1);
		wv2.setCyclic(true, 0, true);

		ScreenInfo screenInfo = new ScreenInfo(this);
		// Integer division happens first. For example, a height of 1920 gives 1920 / 120 = 16, and
		// 16 * 4 = 64.
		int textSize = (screenInfo.getHeight() / 120) * 4;
		wv.TEXT_SIZE = textSize;
		wv1.TEXT_SIZE = textSize;
		wv2.TEXT_SIZE = textSize;

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length item i means (i + 1) * 30 minutes, so the default item 1 is 60 minutes.
				// The end time in minutes since midnight may reach 1440 (24:00) but not pass it.
				TimeEntity entity = new TimeEntity(wv.getCurrentItem(),
						wv1.getCurrentItem(), (wv2.getCurrentItem() + 1) * 30);
				if (entity.getEndHour() * 60 + entity.getEndMinute() > 24 * 60) {
					// 跨天
					Toast.makeText(context, getString(R.string.time_cross_day), Toast.LENGTH_SHORT).show();
				} else {
					// Only a span that does not cross midnight reaches this point. The tag written
					// here is what onClick later splits on "#".
					timeTexts[currentIndex].setText(entity.getTimeDuration());
					timeTexts[currentIndex].setTag(String.format("%s#%s#%s#%s",
							entity.getStartHour(), entity.getStartMinute(),
							entity.getEndHour(), entity.getEndMinute()));
					popupWindows[currentIndex].dismiss();
				}
			}
		});

		// Edit mode moves the wheels to the stored values. A duration of 90 gives length item 90 /
		// 30 - 1 = 2, and anything under 30 would give a negative item, so it is clamped to 0.
		if (times != null) {
			TimeEntity entity = times.get(index);
			wv.setCurrentItem(entity.getStartHour());
			wv1.setCurrentItem(entity.getStartMinute());
			int len_index = (entity.getDuration() / 30) - 1;
			if (len_index < 0) {
				len_index = 0;
			}
			wv2.setCurrentItem(len_index);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// The name is required only when adding. An edited mode may be saved with an empty
			// name.
			if (!isModify && TextUtils.isEmpty(modelName.getText().toString())) {
				Toast.makeText(context, getString(R.string.model_name_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A null tag means that segment's popup was never saved.
			if (tvgoScTime.getTag() == null) {
				Toast.makeText(context, getString(R.string.goschool_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (tvsleepTime.getTag() == null) {
				Toast.makeText(context, getString(R.string.sleep_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (tvgoHoTime.getTag() == null) {
				Toast.makeText(context, getString(R.string.gohome_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 睡觉开始时间不能早于上学结束时间
			int endScTime = Integer.parseInt(tvgoScTime.getTag().toString()
					.split("#")[2], 10)
					* 60
					+ Integer.parseInt(tvgoScTime.getTag().toString()
							.split("#")[3], 10);
			int startSleepTime = Integer.parseInt(tvsleepTime.getTag()
					.toString().split("#")[0], 10)
					* 60
					+ Integer.parseInt(tvsleepTime.getTag().toString()
							.split("#")[1], 10);
			if (startSleepTime < endScTime) {
				Toast.makeText(context, getString(R.string.sleep_greater_goschool),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 回家开始时间不能早于睡觉结束时间
			int endSleepTime = Integer.parseInt(tvsleepTime.getTag().toString()
					.split("#")[2], 10)
					* 60
					+ Integer.parseInt(tvsleepTime.getTag().toString()
							.split("#")[3], 10);
			// Only neighbouring segments are compared: school against sleep, and sleep against
			// home. Equal times pass.
			int startHoTime = Integer.parseInt(tvgoHoTime.getTag().toString()
					.split("#")[0], 10)
					* 60
					+ Integer.parseInt(tvgoHoTime.getTag().toString()
							.split("#")[1], 10);
			if (startHoTime < endSleepTime) {
				Toast.makeText(context, getString(R.string.gohome_greater_sleep),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 三个时间段的参数串
			String param = String
					.format("01,%s,%s,00,%s,%s,00,00,3C,01,%s,%s,00,%s,%s,00,00,3C,01,%s,%s,00,%s,%s,00,00,3C",
							StringUtils.formatDecToHexTimeStr(tvgoScTime
									.getTag().toString().split("#")[0]),
							StringUtils.formatDecToHexTimeStr(tvgoScTime
									.getTag().toString().split("#")[1]),
							StringUtils.formatDecToHexTimeStr(tvgoScTime
									.getTag().toString().split("#")[2]),
							StringUtils.formatDecToHexTimeStr(tvgoScTime
									.getTag().toString().split("#")[3]),
							StringUtils.formatDecToHexTimeStr(tvsleepTime
									.getTag().toString().split("#")[0]),
							StringUtils.formatDecToHexTimeStr(tvsleepTime
									.getTag().toString().split("#")[1]),
							StringUtils.formatDecToHexTimeStr(tvsleepTime
									.getTag().toString().split("#")[2]),
							StringUtils.formatDecToHexTimeStr(tvsleepTime
									.getTag().toString().split("#")[3]),
							StringUtils.formatDecToHexTimeStr(tvgoHoTime
									.getTag().toString().split("#")[0]),
							StringUtils.formatDecToHexTimeStr(tvgoHoTime
									.getTag().toString().split("#")[1]),
							StringUtils.formatDecToHexTimeStr(tvgoHoTime
									.getTag().toString().split("#")[2]),
							StringUtils.formatDecToHexTimeStr(tvgoHoTime
									.getTag().toString().split("#")[3]));
			// Filled in before any branch, so the insert, update and send paths all store the same
			// code, name and terminal id.
			entity = new TimedParamDBEntity();
			entity.setmCode(param);
			entity.setmName(modelName.getText().toString());
			entity.setmTerminalId(chuanHaoStr);
			if (isModify) {
				// 当前选中的模式需同步到终端
				if (modelSet.isselect) {
					dialog = new DialogShowUtil(context, getResources()
							.getString(R.string.saving));
					// Cancelling drops any pending timeout or reply and unregisters the listener,
					// so a late reply commits nothing.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							mHandler.removeMessages(MessageType.TIME_OUT);
							mHandler.removeMessages(MessageType.CHANGE_TERMINAL_PARAMS);
							mNetComm.removeBDSCEventListener(mListener);
						}
					});
					dialog.dialogShow();
					ArrayList<Parameter> params = new ArrayList<Parameter>();
					params.add(new Parameter(
							(byte) EnumParamsType.LOCATE_PARAMS.getValue(),
							entity.getmCode()));
					// Registered before the request is sent, so the reply cannot arrive before
					// there is a listener to receive it.
					mNetComm.addBDSCEventListener(mListener);
					mNetComm.changeTerminalParams(userInfo.userName,
							userInfo.passWord, entity.getmTerminalId(), params,
							mHandler);
				} else {
					System.out.println("模式设置111=======111");
					// A mode that is not selected is only written to the database, with no traffic
					// to the terminal.
					DbUtils.updateTimedParam(context,
							Integer.parseInt(modelSet.id), entity);
					finish();
				}
			} else {
				System.out.println("模式设置111=======222");
				// Add mode always inserts a new row and closes without contacting the terminal.
				DbUtils.insertTimedParam(context, entity);
				finish();
			}
			break;
		case R.id.go_school_time:
			// The popup is shown first and currentIndex is set right after. Both happen in the
			// same click, before the popup's buttons can be pressed.
			popupWindows[0].showAtLocation(view, Gravity.CENTER, 0, 0);
			currentIndex = 0;
			break;
		case R.id.sleep_time:
			popupWindows[1].showAtLocation(view, Gravity.CENTER, 0, 0);
			currentIndex = 1;
			break;
		case R.id.go_home_time:
			popupWindows[2].showAtLocation(view, Gravity.CENTER, 0, 0);
			currentIndex = 2;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending timeout and unregisters the listener, so neither reaches this
		// activity once it has been destroyed.
		if (mHandler.hasMessages(MessageType.TIME_OUT)) {
			mHandler.removeMessages(MessageType.TIME_OUT);
		}
		mNetComm.removeBDSCEventListener(mListener);
	}
}
