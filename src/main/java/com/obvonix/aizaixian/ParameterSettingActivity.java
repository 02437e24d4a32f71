/*
 * Edits one safe area (a polygon with an enter or leave alarm) for one monitored terminal, then
 * asks the server to add, update or delete it. The "tag" extra sets the mode: "add" hides the
 * delete button and sends an empty area id, while "item" fills the form from Configs.safeAreas.
 * The polygon is picked in SafeAreaChooseActivity, which is started with request code 100 after
 * Configs.latLngList is seeded with the current points, and the chosen points come back through
 * onActivityResult. Saving or deleting adds a listener to mNetComm and sends the request with
 * mHandler. The listener posts the reply to mHandler, which closes the dialog, finishes on result
 * code 1 or toasts the server message, and then detaches both listeners.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.obvonix.aizaixian.adapter.SpinnerItemAdapter;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposAddOrUpdateArea;
import com.obvonix.aizaixian.bean.IposDeleteArea;
import com.obvonix.aizaixian.bean.LocationBean;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.SafeArea;
import com.obvonix.aizaixian.bean.SpinnerBean;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ParameterSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private RelativeLayout back, add;
	private UserInfo userInfo;
	private TextView title, back_text, add_text, mTvParamName, sp_chooseMonitorMan, sp_chooseWarnCateg;
	private EditText dataName;
	private SetMessageDataListener setListener;
	private DelMessageDataListener deleListener;
	/**
	 * Mode from the "tag" extra; only "add" and "item" are compared, and a missing extra becomes
	 * "" so the equals calls below cannot meet null.
	 */
	private String tag = "";
	private RelativeLayout setSafeAreaBtn;
	/**
	 * Area read from the shared Configs.safeAreas; its fields fill the form and the save request
	 * only in "item" mode.
	 */
	private SafeArea safeArea;
	private CheckBox checkBox;
	private Button deleBtn;
	private DialogShowUtil dialog;
	/**
	 * Options for the terminal popup (list1) and the trigger popup (list2); their isSelect flags
	 * are changed in place as the user picks.
	 */
	private List<SpinnerBean> list1, list2;
	private PopupWindow popupWindow;
	/**
	 * Index into the trigger options, sent as triggerWay: 0 for the enter alarm, 1 for the leave
	 * alarm.
	 */
	private int typePosition = 0;
	/**
	 * Index into Configs.Terminals; that terminal's id becomes the saved area's terminal id.
	 */
	private int babyPosition = 0;
	/**
	 * Mirrors the checkbox and becomes the saved area's enabled flag.
	 */
	private boolean checkTag = false;
	/**
	 * Points returned by the area chooser; when non-empty they take priority over any coordinates
	 * the area already had.
	 */
	private List<LocationBean> locationBeanList = new ArrayList<LocationBean>();
	/**
	 * Coordinates sent with the save request; the SafeArea built in onClick holds this same list.
	 */
	private ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
	/**
	 * Point count returned by the chooser as a string; "" means no count came back, which skips
	 * the minimum-point check.
	 */
	private String num = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parameter_setting);
		context = this;
		initComponents();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop the pending timeout and result messages and detach both listeners,
		// so no reply reaches this activity after it is destroyed.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mHandler.removeMessages(MessageType.ADD_OR_UPDATE_AREA);
		mHandler.removeMessages(MessageType.DELETE_AREA);

		mNetComm.removeBDSCEventListener(setListener);
		mNetComm.removeBDSCEventListener(deleListener);
	}

	public void initComponents() {

		userInfo = UserInfoUtil.getUserInfo(context);
		if (getIntent() != null) {
			tag = getIntent().getStringExtra("tag");
			// Read whatever the tag; the delete button still uses it even when the form was not
			// filled from it.
			safeArea = Configs.safeAreas;

			System.out.println("=====区域报警2222=====");
			if (tag == null) {
				tag = "";
			}

		}

		back = (RelativeLayout) findViewById(R.id.head_left);
		back_text = (TextView) findViewById(R.id.head_left_text_btn);
		back_text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.paramSetting));
		add = (RelativeLayout) findViewById(R.id.head_right);
		add_text = (TextView) findViewById(R.id.head_right_text_btn);
		add_text.setBackgroundResource(R.drawable.sure_selector);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		setSafeAreaBtn = (RelativeLayout) findViewById(R.id.set_safe_area_rela);
		setSafeAreaBtn.setOnClickListener(this);
		deleBtn = (Button) findViewById(R.id.button1);
		deleBtn.setOnClickListener(this);
		if (tag.equals("add")) {
			deleBtn.setVisibility(View.GONE);
		}
		mTvParamName = (TextView) findViewById(R.id.tv_paramName);
		mTvParamName.setText(String.format(getString(R.string.name), ""));
		dataName = (EditText) findViewById(R.id.et_paramName);
		checkBox = (CheckBox) findViewById(R.id.activity_setting_check);
		new SpinnerItemAdapter(context,getData());
		sp_chooseMonitorMan = (TextView) findViewById(R.id.sp_choseMonitorMan);
		sp_chooseWarnCateg = (TextView) findViewById(R.id.sp_choseWarnCategory);
		
		sp_chooseMonitorMan.setOnClickListener(this);
		sp_chooseWarnCateg.setOnClickListener(this);
		
		// The form is filled only when at least one terminal is known; with none, the labels keep
		// their layout text.
		List<Terminal> list = Configs.Terminals;
		if (list != null && list.size() > 0) {
			if (safeArea != null && tag.equals("item")) {
				dataName.setText(safeArea.getSafeAreaName());
				System.out.println("选中码为========" + safeArea.getTriggerWay());
				// Any triggerWay other than 0 is shown as the leave alarm; for example, 2 gives
				// typePosition 1.
				if (safeArea.getTriggerWay() == 0) {
					typePosition = 0;
					sp_chooseWarnCateg.setText("进入区域报警");
				} else {
					typePosition = 1;
					sp_chooseWarnCateg.setText("离开区域报警");
				}
				// No break, so the last terminal with a matching id wins; if none matches,
				// babyPosition stays 0 and the terminal label is not set.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getTerminalId()
							.equals(safeArea.getTerminalId())) {
						babyPosition = i;
						if (!list.get(i).getChildrenNickname().equals("")) {
							sp_chooseMonitorMan.setText(Configs.Terminals
									.get(i).ChildrenNickname);
						} else {
							sp_chooseMonitorMan.setText(Configs.Terminals
									.get(i).getTerminalId());
						}
					}
				}
				if (safeArea.isEnabled()) {
					checkTag = true;
					checkBox.setChecked(true);
				} else {
					checkTag = false;
					checkBox.setChecked(false);
				}
			} else {
				// New area: defaults to the first terminal, the enter alarm and unchecked, the
				// same entries getData and getDataForWarnCat mark as selected.
				if (list.get(0).ChildrenNickname != null
						&& !list.get(0).ChildrenNickname.equals("")) {
					sp_chooseMonitorMan.setText(Configs.Terminals.get(0).ChildrenNickname);
				} else {
					sp_chooseMonitorMan.setText(Configs.Terminals.get(0)
							.getTerminalId());
				}
				sp_chooseWarnCateg.setText("进入区域报警");
				checkBox.setChecked(false);
			}

		}
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkTag = isChecked;
			}
		});
		// Built after tag and safeArea are set, because which entry starts selected depends on
		// both.
		list1 = getData();
		list2 = getDataForWarnCat();
		// Created once here, but added to mNetComm only when a request is sent, and removed again
		// by mHandler after any reply.
		setListener = new SetMessageDataListener(MessageType.ADD_OR_UPDATE_AREA);
		deleListener = new DelMessageDataListener(MessageType.DELETE_AREA);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:

			// The progress dialog is shown before the request; mHandler closes it when any message
			// arrives.
			dialog = new DialogShowUtil(context, getResources().getString(
					R.string.delete_data));
			dialog.dialogShow();
			if (safeArea != null) {
				mNetComm.addBDSCEventListener(deleListener);
				mNetComm.deleteArea(userInfo.userName, safeArea.getSafeAreaId(),
						mHandler);
			}
			break;
		case R.id.sp_choseMonitorMan:
			// The popup is rebuilt on every click; type 0 makes a pick update the terminal and
			// type 1 the trigger.
			initPopwindow(list1, 0);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			
			break;
		case R.id.sp_choseWarnCategory:
			initPopwindow(list2, 1);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.set_safe_area_rela:

			Intent intent = new Intent(context, SafeAreaChooseActivity.class);
			// Seeds the chooser with the area's current points in "item" mode; otherwise it starts
			// empty.
			if (safeArea != null && tag.equals("item")) {
				System.out.println("=====区域报警=====" + safeArea.getCoordinates().size());
				Configs.latLngList.clear();
				Configs.latLngList = new ArrayList<LatLng>();
				for (int i = 0; i < safeArea.getCoordinates().size(); i++) {
					Configs.latLngList.add(safeArea.getCoordinates().get(i));
				}
			} else {
				Configs.latLngList.clear();
			}
			intent.putExtra("tag", "setting");
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			SafeArea s = new SafeArea();
			// Checks run in order and the first failure toasts and sends nothing: empty name,
			// empty terminal label, empty trigger label, name over 10 characters after trimming,
			// then a point count under 4. For example, num "3" blocks the save, while "" passes.
			if (dataName.getText().toString().trim().equals("")) {
				Toast.makeText(context,
						getResources().getString(R.string.names_null), Toast.LENGTH_SHORT).show();
			} else if (sp_chooseMonitorMan.getText().toString().trim()
					.equals("")) {
				Toast.makeText(context,
						getResources().getString(R.string.jian_null), Toast.LENGTH_SHORT)
						.show();
			} else if (sp_chooseWarnCateg.getText().toString().trim()
					.equals("")) {
				Toast.makeText(context,
						getResources().getString(R.string.type_null), Toast.LENGTH_SHORT)
						.show();
			} else if (dataName.getText().toString().trim().length() > 10) {
				Toast.makeText(context,
						getResources().getString(R.string.data_long), Toast.LENGTH_SHORT).show();
			} else if (!num.equals("")&&Integer.valueOf(num)<4) {
				Toast.makeText(context,
						getResources().getString(R.string.area_num), Toast.LENGTH_SHORT).show();
			} else {
				s.setSafeAreaName(dataName.getText().toString().trim());
				// "add" sends an empty id and old terminal id "0"; "item" sends the existing id
				// and the area's previous terminal id, so a changed terminal can be told apart.
				if (tag.equals("add")) {
					s.setSafeAreaId("");
					s.setOldTerminalId("0");
				} else if (tag.equals("item")) {
					s.setSafeAreaId(safeArea.getSafeAreaId());
					s.setOldTerminalId(safeArea.getTerminalId());
				}
				// list1 was built from Configs.Terminals in the same order, so the popup position
				// maps straight to this index.
				s.setTerminalId(Configs.Terminals.get(babyPosition)
						.getTerminalId());

				s.setTriggerWay(typePosition);
				s.setEnabled(checkTag);

				// Point source in order: the chooser's result, then points already in latLngList,
				// then the area's own coordinates in "item" mode. On a second save tap in "item"
				// mode without the chooser, latLngList is already filled, so the coordinates are
				// not appended twice.
				if (locationBeanList != null && locationBeanList.size() > 0) {
					latLngList.clear();
					for (int i = 0; i < locationBeanList.size(); i++) {
						LatLng latLng = new LatLng(locationBeanList.get(i).latitude,
								locationBeanList.get(i).longitude);
						latLngList.add(latLng);
					}
				} else {
					if (latLngList == null || latLngList.size() == 0) {
						if (safeArea != null && tag.equals("item")) {
							for (int i = 0; i < safeArea.getCoordinates()
									.size(); i++) {
								latLngList.add(safeArea.getCoordinates().get(i));
							}
						}

					}
				}

				s.setCoordinates(latLngList);
				dialog = new DialogShowUtil(context, getResources().getString(
						R.string.up_data));
				dialog.dialogShow();
				System.out.println("修改安全区域" + s.toString());
				// The listener is added before the request so the reply is not missed.
				mNetComm.addBDSCEventListener(setListener);
				mNetComm.addOrUpdateArea(userInfo.userName, s, mHandler);
			}
			break;
		default:
			break;
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser or another request code leaves the earlier points and count
		// unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (data != null) {
				// The "locationList" extra is cast without a check to a list of LocationBean.
				locationBeanList = (List<LocationBean>) data
						.getSerializableExtra("locationList");
				num = data.getStringExtra("num");
				// A missing count becomes "", which turns off the minimum-point check at save.
				if (num==null) {
					num="";
				}
				System.out.println("选择的区域点数为" + num);
			}
		}
	}

	/**
	 * Moves the add/update result onto the UI thread.
	 */
	private class SetMessageDataListener extends MessageDataListener {

		public SetMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.ADD_OR_UPDATE_AREA;
			// The event data travels as msg.obj and is cast in mHandler to IposAddOrUpdateArea.
			msg.obj = event.getEventData();
			System.out.println("修改事件=====");
			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Moves the delete result onto the UI thread.
	 */
	private class DelMessageDataListener extends MessageDataListener {

		public DelMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.DELETE_AREA;
			// Cast in mHandler to IposDeleteArea.
			msg.obj = event.getEventData();
			System.out.println("删除事件=====");
			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Every message closes the progress dialog.
	 */
	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// super.handleMessage runs after the dialog is closed and before the switch.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageType.TIME_OUT:
				// On timeout, a queued result is dropped so it cannot finish the screen after the
				// toast; the add-or-update result is checked first, and only one kind is removed.
				if (mHandler.hasMessages(MessageType.ADD_OR_UPDATE_AREA)) {
					mHandler.removeMessages(MessageType.ADD_OR_UPDATE_AREA);
				} else if (mHandler.hasMessages(MessageType.DELETE_AREA)) {
					mHandler.removeMessages(MessageType.DELETE_AREA);
				}
				Toast.makeText(context,
						getResources().getString(R.string.request_timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			case MessageType.DELETE_AREA:
				// A reply arrived, so the pending timeout is cancelled.
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposDeleteArea fet = (IposDeleteArea) msg.obj;
				int code = fet.getmResultCode();
				System.out.println("删除事件=====" + code);
				// Result code 1 counts as success and closes the screen; any other code shows the
				// server's message and keeps the form open.
				if (code == 1) {
					finish();
				} else {
					Toast.makeText(context, fet.getmResultMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case MessageType.ADD_OR_UPDATE_AREA:
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposAddOrUpdateArea fet1 = (IposAddOrUpdateArea) msg.obj;
				int code1 = fet1.getmResultCode();
				System.out.println("修改事件=====" + code1);
				if (code1 == 1) {
					finish();
				} else {
					Toast.makeText(context, fet1.getmResultMessage(), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			// After any message, both listeners are detached, so every request must add its
			// listener again, as onClick does.
			if (mHandler.hasMessages(MessageType.TIME_OUT)) {
				mHandler.removeMessages(MessageType.TIME_OUT);
			}
			mNetComm.removeBDSCEventListener(setListener);
			mNetComm.removeBDSCEventListener(deleListener);
		}

	};
	 /**
	  * Builds the two trigger options in typePosition order. In "item" mode the entry whose index
	  * equals triggerWay is marked, so 1 marks the leave alarm and a value outside 0 to 1 marks
	  * none; otherwise the enter alarm is marked.
	  */
	 private List<SpinnerBean> getDataForWarnCat() {
			List<SpinnerBean> mData = new ArrayList<SpinnerBean>();
			String[] strings = {"进入区域报警","离开区域报警"};
			if (tag.equals("item")) {
				
				for (int i = 0; i < 2; i++) {
					SpinnerBean b = new SpinnerBean();
					if (safeArea != null) {
						System.out.println("点击的文字为" + safeArea.getTriggerWay());
						if (i == safeArea.getTriggerWay()) {
							b.isSelect = true;
						}
					}
					b.content = strings[i];
					mData.add(b);
				}
			} else {
				for (int i = 0; i < 2; i++) {
					SpinnerBean b = new SpinnerBean();
					if (i == 0) {
						b.isSelect = true;
					}
					b.content = strings[i];
					mData.add(b);
				}

			}
			return mData;
	    }
	 /**
	  * One option per entry of Configs.Terminals, in the same order, labelled by nickname or else
	  * by terminal id. "item" mode marks each terminal whose id matches the area's, and other
	  * modes mark the first. A null or empty terminal list gives an empty list.
	  */
	 private List<SpinnerBean> getData() {
			List<SpinnerBean> mData = new ArrayList<SpinnerBean>();

			List<Terminal> list = Configs.Terminals;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					SpinnerBean b = new SpinnerBean();
					if (list.get(i).ChildrenNickname!=null&&!list.get(i).ChildrenNickname.equals("")) {
						b.content = Configs.Terminals.get(i).ChildrenNickname;
					} else {
						b.content = Configs.Terminals.get(i).getTerminalId();
					}
					if (tag.equals("item")) {
						if (safeArea != null && Configs.Terminals.get(i).getTerminalId().equals(safeArea.getTerminalId())) {
							b.isSelect = true;
						} else {
							b.isSelect = false;
						}

					} else {
						if (i == 0) {
							b.isSelect = true;
						} else {
							b.isSelect = false;
						}
					}
					mData.add(b);
				}
			}

			return mData;
		}
	/**
	 * Shows _list in a full-screen, focusable popup; a tap on the background dismisses it. A row
	 * tap stores its position in babyPosition (type 0) or typePosition (any other type), copies
	 * its label, moves the isSelect flag to that row and dismisses. The handler reads list1 or
	 * list2 rather than _list, which matches because onClick passes those same lists.
	 */
	private void initPopwindow(final List<SpinnerBean> _list, final int type) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_check_view, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);

		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(false);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true); // 这个很重要
		view.setFocusableInTouchMode(true);

		ListView lv = (ListView) view.findViewById(R.id.pop_check_view_list);

		final SpinnerItemAdapter adapter = new SpinnerItemAdapter(context,
				_list);
		lv.setAdapter(adapter);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 0) {//宝宝
					babyPosition = position;
					sp_chooseMonitorMan
					.setText(list1.get(position).content);
					
					// Clears every flag first, so only the tapped row stays marked the next time
					// the popup opens.
					for (int i = 0; i < list1.size(); i++) {
						list1.get(i).isSelect = false;
					}
					list1.get(position).isSelect = true;
					adapter.addList(list1);
					adapter.notifyDataSetChanged();
				} else {//进入，离开报警
					typePosition = position;
					sp_chooseWarnCateg
					.setText(list2.get(position).content);
					
					for (int i = 0; i < list2.size(); i++) {
						list2.get(i).isSelect = false;
					}
					list2.get(position).isSelect = true;
					adapter.addList(list2);
					adapter.notifyDataSetChanged();
				}
				
				popupWindow.dismiss();
			}
		});

	}
}
