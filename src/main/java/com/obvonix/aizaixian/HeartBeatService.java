/*
 * Keeps the session alive and turns platform pushes into local data and broadcasts. onCreate
 * registers one listener per pushed message type and posts the first heartbeat; each heartbeat
 * reposts itself after Configs.HEARTBEAT_FREQUENCY ms until onDestroy clears the queue. Listeners
 * forward events to mHandler, which calls onPush. There, alarms and school info are stored through
 * DbUtils, then a broadcast names what changed so screens such as MessageFragment and
 * SchoolFragment reload.
 */
package com.obvonix.aizaixian;

import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.obvonix.aizaixian.bean.AlarmDBEntity;
import com.obvonix.aizaixian.bean.AlarmInfo;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposAlarm;
import com.obvonix.aizaixian.bean.IposNotifySchoolInfo;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.NotifiedInfoDBEntity;
import com.obvonix.aizaixian.bean.SchoolInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseServiceHandler;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 心跳服务：定时发送心跳，接收平台主动下发的报警、学校信息、请假状态和定位通知
 */
public class HeartBeatService extends BaseService {
	/**
	 * Message code of the heartbeat. Push messages use their message type as the code, so no
	 * pushed type may equal 1, or it would be taken as a heartbeat.
	 */
	private static final int HEARTBEAT = 1;

	private final MessageDataListener[] mListeners = {
			new PushListener(MessageType.ALARM), new PushListener(MessageType.NOTIFY_SCHOOL_INFO),
			new PushListener(MessageType.CHANGE_LEAVE_STATE), new PushListener(MessageType.NOTIFY_POSITION) };

	private final BaseServiceHandler mHandler = new BaseServiceHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// One heartbeat message is queued at a time: onCreate sends the first and each run
			// posts exactly the next one.
			if (msg.what == HEARTBEAT) {
				// The user name is read from storage on every beat, not cached here.
				mNetComm.heartbeat(UserInfoUtil.getUserInfo(getApplicationContext()).userName);
				sendEmptyMessageDelayed(HEARTBEAT, Configs.HEARTBEAT_FREQUENCY);
			} else {
				onPush(msg.what, msg.obj);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		for (MessageDataListener listener : mListeners) {
			mNetComm.addBDSCEventListener(listener);
		}
		mHandler.sendEmptyMessage(HEARTBEAT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all callbacks and messages stops the heartbeat loop and drops any pushes not
		// yet handled.
		mHandler.removeCallbacksAndMessages(null);
		for (MessageDataListener listener : mListeners) {
			mNetComm.removeBDSCEventListener(listener);
		}
	}

	private void onPush(int type, Object data) {
		String action;
		// One timestamp serves the alarm or school-info record stored for this push.
		String now = new SimpleDateFormat(Configs.DATE_TIME_FORMAT, Locale.CHINA).format(new Date());
		if (type == MessageType.ALARM) {
			// ALARM events must carry an IposAlarm; an alarm without info is dropped with no
			// broadcast.
			AlarmInfo alarm = ((IposAlarm) data).getmAlarmInfo();
			if (alarm == null) {
				return;
			}
			String content;
			// The content format depends on the type: type 1 gives "lat,lng;areaName" and type 2
			// gives "lat,lng". MessageFragment parses the coordinates back from the part before
			// ';'.
			if (alarm.getmAlarmType() == 1) {
				content = alarm.getmAreaAlarmContent().getLatitude() + "," + alarm.getmAreaAlarmContent().getLongitutde()
						+ ";" + alarm.getmAreaAlarmContent().getAreaName();
			} else if (alarm.getmAlarmType() == 2) {
				content = alarm.getmSosAlarmContent().latitude + "," + alarm.getmSosAlarmContent().longitude;
			} else {
				content = alarm.getmGeneralAlarmContent();
			}
			AlarmDBEntity entity = new AlarmDBEntity(alarm.getmTerminalId(), alarm.getmAlarmType(), content);
			entity.setmAlarmDate(now);
			DbUtils.insertAlarmInfo(getApplicationContext(), entity);
			action = Configs.ACTION_RECEIVE_MESSAGE;
		} else if (type == MessageType.NOTIFY_SCHOOL_INFO) {
			SchoolInfo info = ((IposNotifySchoolInfo) data).getmSchoolInfo();
			if (info == null) {
				return;
			}
			// Saved as JSON, marked unread, under its info type and terminal id, which
			// SchoolFragment queries for its red markers.
			DbUtils.insertNotifiedInfo(getApplicationContext(), new NotifiedInfoDBEntity(info.getInfoType(),
					new Gson().toJson(info), now, NotifiedInfoDBEntity.STATE_UNREADED, info.getTerminalId()));
			action = Configs.ACTION_NOTIFY_SCHOOL_INFO;
		} else if (type == MessageType.CHANGE_LEAVE_STATE) {
			action = Configs.ACTION_CHANGE_LEAVE_STATE;
		} else {
			action = Configs.ACTION_NOTIFY_POSITION_INFO;
		}
		sendBroadcast(new Intent(action));
	}

	private class PushListener extends MessageDataListener {

		public PushListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// The event is handled on mHandler's thread rather than the one that fired it, with
			// the event type as msg.what.
			mHandler.sendMessage(mHandler.obtainMessage(event.getEventType(), event.getEventData()));
		}
	}
}
