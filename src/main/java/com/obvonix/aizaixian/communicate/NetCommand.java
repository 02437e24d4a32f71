/*
 * Builds request frames for a UDP protocol, queues them for a background sender, and keeps the
 * listeners that events are dispatched to. Each public request method posts a timeout message to
 * the caller's handler, builds a frame with the matching gen method (a FramePacket holding the
 * user name and a command code, with an Ipos object's bytes as its message), and appends it to
 * mWaitSendQueue. run drains that queue in order through the shared UdpClient, whose own loop
 * receives replies. setServerAddress must run first, because mUdpClient and both worker threads
 * exist only after it.
 */
package com.obvonix.aizaixian.communicate;

import com.obvonix.aizaixian.bean.ApplyLeaveEntity;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposAckResponse;
import com.obvonix.aizaixian.bean.IposAddOrUpdateArea;
import com.obvonix.aizaixian.bean.IposApplyLeave;
import com.obvonix.aizaixian.bean.IposBindTerminal;
import com.obvonix.aizaixian.bean.IposChangeTerminalParams;
import com.obvonix.aizaixian.bean.IposChangeUserInfo;
import com.obvonix.aizaixian.bean.IposDeleteArea;
import com.obvonix.aizaixian.bean.IposDeleteLeave;
import com.obvonix.aizaixian.bean.IposFetchArea;
import com.obvonix.aizaixian.bean.IposFetchCurPos;
import com.obvonix.aizaixian.bean.IposFetchHistoryPos;
import com.obvonix.aizaixian.bean.IposFetchLeave;
import com.obvonix.aizaixian.bean.IposHeartBeat;
import com.obvonix.aizaixian.bean.IposLogin;
import com.obvonix.aizaixian.bean.IposLogout;
import com.obvonix.aizaixian.bean.IposMonitor;
import com.obvonix.aizaixian.bean.IposRegist;
import com.obvonix.aizaixian.bean.IposRemoveBind;
import com.obvonix.aizaixian.bean.IposRequestPIN;
import com.obvonix.aizaixian.bean.IposRequestPosition;
import com.obvonix.aizaixian.bean.IposResetPwd;
import com.obvonix.aizaixian.bean.IposSetModel;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.Parameter;
import com.obvonix.aizaixian.bean.SafeArea;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.UpdateInfoEntity;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.BDSCEventListener;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.BaseFragmentHandler;
import com.obvonix.aizaixian.util.ByteConvert;
import com.obvonix.aizaixian.util.CommonUtils;
import com.obvonix.aizaixian.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetCommand implements Runnable {
	
	private final static String TAG = NetCommand.class.getName();
	/**
	 * Lazily created by the synchronized getInstance, and cleared by del.
	 */
	private static NetCommand mInstance = null;
	
	/**
	 * Registered listeners. The Vector's own locking lets callers add or remove listeners while
	 * notifyBDSCEvent walks it.
	 */
	private Vector<BDSCEventListener> mRepository = new Vector<BDSCEventListener>();
	
	/**
	 * FIFO of frames waiting to be sent. Request methods append to it on the caller's thread, and
	 * run removes from index 0 on the pool thread; Vector's synchronized methods keep these calls
	 * consistent.
	 */
	private final Vector<SendDataEntity> mWaitSendQueue = new Vector<NetCommand.SendDataEntity>();
	
	/**
	 * Handles of the receive loop (UdpClient.run) and the send loop (this.run), kept so
	 * closeCommunicateQueue can cancel them.
	 */
	private Future<?> mReceiveFuture = null;
	private Future<?> mSendFuture = null;
	
	/**
	 * Set by notifyBDSCEvent to each listener as it is visited, so it ends up holding the last
	 * listener in the set.
	 */
	private BDSCEventListener mListener = null;
	
	private UdpClient mUdpClient = null;
	
	private ExecutorService mExecService = null;
	
	private NetCommand() {
	}
	
	/**
	 * With isInterrupt true, the sender thread stops at its next 200 ms sleep, because run returns
	 * on InterruptedException. With false, only tasks that have not started yet are kept from
	 * running.
	 */
	public void closeCommunicateQueue(boolean isInterrupt) {
		if(mReceiveFuture != null) mReceiveFuture.cancel(isInterrupt);
		if(mSendFuture != null) mSendFuture.cancel(isInterrupt);
	}
	
	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized NetCommand getInstance() {
		if(mInstance == null) {
			mInstance = new NetCommand();
			System.out.println("=======getInstance===========");
		}
		
		return mInstance;
		
	}
	
	/**
	 * After this, the next getInstance call builds a new NetCommand with no server address, no
	 * listeners and an empty queue.
	 */
	public void del() {
		if(mInstance != null) {
			mInstance = null;
		}
	}
	/**
	 * Only the first call has any effect. Later calls keep the original host and port and start no
	 * new threads.
	 */
	public void setServerAddress(String hostIP, int port) {
		if(mUdpClient == null) {
			mUdpClient = new UdpClient(hostIP, port);
			// Two threads, one for the blocking receive loop and one for the polling send loop, so
			// neither can starve the other.
			mExecService = Executors.newFixedThreadPool(2);
			mReceiveFuture = mExecService.submit(mUdpClient);
			mSendFuture = mExecService.submit(this);
		}
	}
	
	/**
	 * An empty or missing set simply returns false.
	 */
	public boolean containsBDSCEventListener(BDSCEventListener listener) {
		if(mRepository != null && !mRepository.isEmpty()) {
			return mRepository.contains(listener);
		}
		return false;
	}
	
	/**
	 * 添加监听器到事件监听集合中
	 */
	public void addBDSCEventListener(BDSCEventListener listener) {
		// Null and duplicate listeners are rejected, so each listener is notified at most once per
		// event.
		if(listener != null && !mRepository.contains(listener)) {
			System.out.println("================inner===============");
			mRepository.addElement(listener);
		}else{
			System.out.println("================outter===============");
		}
	}

	/**
	 * 从事件监听器集合中删除监听器
	 */
	public void removeBDSCEventListener(BDSCEventListener listener) {
		// Nothing happens if the listener was never added.
		if (mRepository.contains(listener)) {
			mRepository.remove(listener);
		}
	}
	
	/**
	 * 事件派发方法，这个方法的处理过程主要是遍历事件监听器集合，找到对于特定事件编号的监听器，
				然后调用其子类实现的事件处理 dataEvent() 方法，以此来处理事件。
	 */
	public void notifyBDSCEvent(BDSCEvent event) {
		// Vector.elements is not fail-fast, so a listener removed during dispatch does not throw
		// here.
		Enumeration<BDSCEventListener> listeners = mRepository.elements();
		while (listeners.hasMoreElements()) {
			mListener = listeners.nextElement();
			// Only MessageDataListeners whose message type equals the event type receive the
			// event. Listeners of any other BDSCEventListener kind are skipped silently.
			if (mListener instanceof MessageDataListener && event.getEventType() == ((MessageDataListener) mListener).getmMessageType()) {
				((MessageDataListener) mListener).dataEvent(event);
			}
		}
	}
	
	/**
	 * Each request method returns the frame index byte that writeDataToSendQueue reads back from
	 * the built frame.
	 */
	public int fetchArea(String userName, BaseActivityHandler mHandler) {
		// The timeout message is posted before the frame is queued, so the Configs.TIME_OUT delay
		// covers the time the frame spends in the queue as well as the round trip.
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genFetchArea(userName);
		
		return writeDataToSendQueue(data);
	}
	
	/**
	 * Each gen method builds the frame bytes without queueing anything, so callers can produce a
	 * frame without sending it.
	 */
	public byte[] genFetchArea(String userName) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.FETCH_AREA;
		
		IposFetchArea ipos = new IposFetchArea();
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	public int addOrUpdateArea(String userName, SafeArea area,  BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genAddOrUpdateArea(userName, area);
		
		return writeDataToSendQueue(data);
	}
	public byte[] genAddOrUpdateArea(String userName, SafeArea area) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.ADD_OR_UPDATE_AREA;
		
		IposAddOrUpdateArea ipos = new IposAddOrUpdateArea();
		ipos.setmSafeArea(area);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}

	public int deleteArea(String userName, String areaId, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genDeleteArea(userName, areaId);
		
		return writeDataToSendQueue(data);
	}
	public byte[] genDeleteArea(String userName, String areaId) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.DELETE_AREA;
		
		IposDeleteArea ipos = new IposDeleteArea();
		ipos.setAreaId(areaId);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * Same pattern as the activity requests, but reports through a BaseFragmentHandler.
	 */
	public int fetchCurPos(String userName, BaseFragmentHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genCurPos(userName);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genCurPos(String userName) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.FETCH_CUR_POS;
		
		IposFetchCurPos ipos = new IposFetchCurPos();
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}

	/**
	 * Neither heartbeat nor logout posts a timeout or returns the frame index. They only queue the
	 * frame.
	 */
	public void heartbeat(String userName) {
		FramePacket reg = new FramePacket(userName);
		IposHeartBeat ipos = new IposHeartBeat();
		reg.mCode = MessageType.HEARTBEAT;
		reg.mMessage = ipos.toBytes();
		
		writeDataToSendQueue(reg.toBytes());
	}

	public void logout(String userName) {
		FramePacket reg = new FramePacket(userName);
		IposLogout ipos = new IposLogout();
		reg.mCode = MessageType.LOGOUT;
		reg.mMessage = ipos.toBytes();
		
		writeDataToSendQueue(reg.toBytes());
	}

	/**
	 * The two Calendars are stored on the request object by reference and only encoded when
	 * toBytes runs inside genHistoryPos.
	 */
	public int fetchHistoryPos(String userName, String terminalId, Calendar startTime, Calendar endTime,  BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genHistoryPos(userName, terminalId, startTime, endTime);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genHistoryPos(String userName, String terminalId, Calendar startTime, Calendar endTime) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.FETCH_HISTORY_POS;
		
		IposFetchHistoryPos ipos = new IposFetchHistoryPos();
		ipos.mTerminalId = terminalId;
		ipos.mStartTime = startTime;
		ipos.mEndTime = endTime;
		
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	public int login(String userName, String password, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genLoginData(userName, password);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genLoginData(String userName, String password) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.LOGIN;
		
		IposLogin ipos = new IposLogin();
		ipos.setmPassword(password);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
		
	}
	
	/**
	 * Registration builds its frame with an empty user name, since genRegistData takes the mobile
	 * number only as a body field.
	 */
	public int regist(String mobile, String password, String name, byte[] pin_id, String pin,
					  BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genRegistData(mobile, password, name, pin_id, pin);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genRegistData(String mobile, String password, String name, byte[] pin_id, String pin) {
		FramePacket reg = new FramePacket("");
		reg.mCode = MessageType.REGIST;
		
		IposRegist ipos = new IposRegist();
		ipos.setmMobile(mobile);
		ipos.setmPassword(password);
		ipos.setmName(name);
		ipos.setID(pin_id);
		ipos.setPin(pin);

		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * Takes the PIN id bytes and the PIN itself, in the same form as regist.
	 */
	public int ResetPwd(String userName,String password,byte[] id, String pin,
					  BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genResetPwd(userName, password, id, pin);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genResetPwd(String userName,String password,byte[] id, String pin) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.RESET_PWD;

		IposResetPwd ipos = new IposResetPwd();
		ipos.setmPassword(password);
		ipos.setID(id);
		ipos.setPin(pin);

		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}

	/**
	 * Posts the ordinary TIME_OUT message and queues the bind request built by genBindData.
	 */
	public int bindTerminal(String userName, String passWord, String mTerminalId, String mBindCode, String babyName, String simNum, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genBindData(userName, passWord, mTerminalId, mBindCode, babyName, simNum);
		
		return writeDataToSendQueue(data);
	}

	public byte[] genBindData(String userName, String passWord, String mTerminalId, String mBindCode, String babyName, String simNum) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.BIND_TERMINAL;
		
		IposBindTerminal ipos = new IposBindTerminal();
		// The user name goes into the frame header and also into the request body.
		ipos.setUserName(userName);
		ipos.setPsw(passWord);
		ipos.setChuanhao(mTerminalId);
		ipos.setShibiema(mBindCode);
		System.out.println("串号为========"+mTerminalId);
		ipos.setBabyName(babyName);
		ipos.setSimNum(simNum);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * All terminals in the list go into one frame, through IposRemoveBind.setList.
	 */
	public int removeBind(String userName, List<Terminal> list, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genRemoveBindData(userName, list);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genRemoveBindData(String userName, List<Terminal> list) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.REMOVE_BIND;
		
		IposRemoveBind ipos = new IposRemoveBind();
		ipos.setList(list);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * The password travels in the body together with the list of UpdateInfoEntity changes.
	 */
	public int changeUserInfo(String userName, String password, ArrayList<UpdateInfoEntity> list, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genChangeUserInfo(userName, password, list);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genChangeUserInfo(String userName, String password, ArrayList<UpdateInfoEntity> list) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.CHANGE_USERINFO;
		
		IposChangeUserInfo ipos = new IposChangeUserInfo();
		ipos.setmPassword(password);
		ipos.setmUpdateInfos(list);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * Sends the password, the terminal id and a list of Parameters together in one frame.
	 */
	public int changeTerminalParams(String userName, String password, String mTerminialId,
								   ArrayList<Parameter> list, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genChangeTerminalParams(userName, password, mTerminialId, list);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genChangeTerminalParams(String userName, String password,
										 String mTerminialId, ArrayList<Parameter> list) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.CHANGE_TERMINAL_PARAMS;
		
		IposChangeTerminalParams ipos = new IposChangeTerminalParams();
		ipos.setmPassword(password);
		ipos.setmTerminalId(mTerminialId);
		ipos.setmParams(list);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}

	/**
	 * The ApplyLeaveEntity is passed to IposApplyLeave, which encodes it into the frame's message.
	 */
	public int applyLeave(String userName, ApplyLeaveEntity leave,BaseActivityHandler mHandler){
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genApplyLeave(userName, leave);
		return writeDataToSendQueue(data);
	}
	public byte[] genApplyLeave(String userName, ApplyLeaveEntity leave) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.APPLY_LEAVE;
		
		IposApplyLeave ipos = new IposApplyLeave();
		ipos.setmLeave(leave);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	public int fetchLeave(String userName, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genFetchLeave(userName);
		
		return writeDataToSendQueue(data);
	}
	public byte[] genFetchLeave(String userName) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.FETCH_LEAVE;
		
		IposFetchLeave ipos = new IposFetchLeave();
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	public int deleteLeave(String userName, String mLeaveId, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = genDeleteLeave(userName, mLeaveId);
		
		return writeDataToSendQueue(data);
	}
	public byte[] genDeleteLeave(String userName, String mLeaveId) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.DELETE_LEAVE;
		
		IposDeleteLeave ipos = new IposDeleteLeave();
		ipos.setmLeaveId(mLeaveId);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * Posts TIME_OUT2 instead of TIME_OUT, so the handler can tell a PIN request timeout apart
	 * from the ordinary one.
	 */
	public int RequsetPin(String userName,byte type,
						BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT2, Configs.TIME_OUT);
		byte[] data = genRequsetPin(userName, type);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genRequsetPin(String userName,byte type) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.REQUEST_PIN;
		
		
		IposRequestPIN ipos = new IposRequestPIN();
		ipos.setType(type);

		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * Also posts TIME_OUT2, through a fragment handler.
	 */
	public int Monitor(String userName, String passWord, String mTerminalId
 , BaseFragmentHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT2, Configs.TIME_OUT);
		byte[] data = genMonitorData(userName, passWord,  mTerminalId);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genMonitorData(String userName, String passWord, String mTerminalId) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.MONITOR;
		

		IposMonitor ipos = new IposMonitor();
		ipos.setPsw(passWord);;
		ipos.setChuanhao(mTerminalId);
		
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * Posts TIME_OUT3, a third timeout kind, separate from those of the other requests.
	 */
	public int RequestPosition(String userName, String mTerminalId, BaseFragmentHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT3, Configs.TIME_OUT);
		byte[] data = genRequestPosition(userName, mTerminalId);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] genRequestPosition(String userName, String mTerminalId) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.REQUEST_POSITION;
		
		IposRequestPosition ipos = new IposRequestPosition();
		ipos.setChuanhao(mTerminalId);
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	
	/**
	 * The frame carries no user name, and its code is set directly rather than taken from
	 * MessageType.
	 */
	public int setModelData(String passWord, String chuanHaoStr,
							String all, BaseActivityHandler mHandler) {
		mHandler.sendEmptyMessageDelayed(MessageType.TIME_OUT, Configs.TIME_OUT);
		byte[] data = changeModeData(passWord, chuanHaoStr, all);
		
		return writeDataToSendQueue(data);
	}
	
	public byte[] changeModeData(String passWord, String chuanHaoStr,
								 String all) {
		FramePacket reg = new FramePacket("");
		reg.mCode = (byte) 0x07;
		
		IposSetModel ipos = new IposSetModel();
		ipos.pwd = passWord;
		ipos.chuanHao = chuanHaoStr;
		ipos.allStr = all;
		reg.mMessage = ipos.toBytes();
		
		return reg.toBytes();
	}
	
	/**
	 * Sends at once on the caller's thread through mUdpClient, skipping mWaitSendQueue.
	 * setServerAddress must already have run, otherwise mUdpClient is null.
	 */
	public void sendACK(byte ack, byte idx, String userName) {
		FramePacket reg = new FramePacket(userName);
		reg.mCode = MessageType.ACK_RESPONSE;
		
		IposAckResponse ipos = new IposAckResponse();
		ipos.setmCode(ack);
		ipos.setmIdx(idx);
		reg.mMessage = ipos.toBytes();
		
		mUdpClient.sendData(reg.toBytes());
	}
	
	/**
	 * One queued frame, with its index and command code read from the header and a private copy of
	 * the full frame bytes.
	 */
	private class SendDataEntity {
		private int mIdx;
		private int mCode;
		private byte[] mData;
		@SuppressWarnings("unused")
		private long mTimestamp;
		/**
		 * @return the mIdx
		 */
		public int getmIdx() {
			return mIdx;
		}
		/**
		 * @param mIdx the mIdx to set
		 */
		public void setmIdx(int mIdx) {
			this.mIdx = mIdx;
		}
		/**
		 * @return the mCode
		 */
		public int getmCode() {
			return mCode;
		}
		/**
		 * @param mCode the mCode to set
		 */
		public void setmCode(int mCode) {
			this.mCode = mCode;
		}
		/**
		 * @return the mData
		 */
		public byte[] getmData() {
			return mData;
		}
		/**
		 * @param mData the mData to set
		 */
		public void setmData(byte[] mData) {
			this.mData = mData;
		}
				
	}
	
	/**
	 * Reads the header fields by fixed offset. Byte 3 is the frame index, byte 4 is the user name
	 * length, then the name bytes follow and the command code comes right after them. For example,
	 * with a length of 11 the index is read at byte 3, the length at byte 4, and the code at 5 +
	 * 11 = byte 16. With a length of 0 the code is byte 5.
	 */
	private int writeDataToSendQueue(byte[] data) {
		SendDataEntity entity = new SendDataEntity();
		int index = 3;
		entity.setmIdx(ByteConvert.bytesToUbyte(data, index++));
		int userNameLen = ByteConvert.bytesToUbyte(data, index++);
		// the command code follows the user name bytes
		if (userNameLen > 0) index += userNameLen;
		entity.setmCode(ByteConvert.bytesToUbyte(data, index));
		// Queues a clone of the frame, so later changes to the caller's array cannot alter the
		// bytes that will be sent.
		entity.setmData(data.clone());
		mWaitSendQueue.add(entity);
		
		// The returned index is the unsigned byte read at offset 3, so it falls in 0 to 255.
		return entity.getmIdx();
	}

	@Override
	public void run() {
		// Runs on the pool thread started by setServerAddress. It sends frames one at a time, in
		// the order they were queued.
		while(true) {
			// When the queue is empty the loop polls every 200 ms instead of blocking, so a new
			// frame may wait up to that long before it is sent.
			if (mWaitSendQueue.isEmpty()) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException ex) {
					CommonUtils.printLogInfo(TAG, "run", ex.getMessage());
					// An interrupt during the sleep, for example from closeCommunicateQueue(true),
					// is the only way this loop ends.
					return;
				}
			} else {
				System.out.println("===============send start=================");
				// The frame is removed before it is sent, and UdpClient.sendData only logs
				// failures, so a frame whose send fails is not retried.
				SendDataEntity entity = mWaitSendQueue.remove(0);
				System.out.println(StringUtils.bytesToHexString(entity.getmData()));
				mUdpClient.sendData(entity.getmData());
				System.out.println("===============send end=================");
			}
		}
		
	}
}
