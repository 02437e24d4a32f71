/*
 * Shows the leave requests of one terminal, whose id arrives in the intent under "TerId", as a
 * hand-built list of expandable rows, each with a delete control. Every onResume shows a progress
 * dialog and asks mNetComm.fetchLeave for the user's leaves. The FETCH_LEAVE and DELETE_LEAVE
 * listeners turn replies into messages for mHandler, which filters and stores them and redraws
 * through setDataShow. A confirmed delete marks its row busy, records its index in position and
 * sets barTag false. The next handled message restores that row, and a successful delete drops
 * that index from leaveList and redraws.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonix.aizaixian.adapter.AskLeaveListAdapter;
import com.obvonix.aizaixian.bean.ApplyLeaveEntity;
import com.obvonix.aizaixian.bean.IposDeleteLeave;
import com.obvonix.aizaixian.bean.IposFetchLeave;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.TimeUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;
import com.obvonix.aizaixian.view.JewLeoPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AskLeaveActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout back, add;
	private TextView back_text, add_text, title;
	private Context context;
	private DialogShowUtil dialog;
	private DeleteDataListener delListener;
	private GetMessageDataListener getListener;
	private JewLeoPopupWindow mPopupWindow;
	private UserInfo userInfo;
	private LinearLayout linearView;
	private AskLeaveListAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Terminal id from the intent. Only leaves whose terminal id equals it are shown, and it is
	 * passed on to ApplyLeaveActivity. It is never null after initView.
	 */
	private String terId="";

	/**
	 * Per-row lists, index-aligned with the rows as last drawn: views holds each row, views1 its
	 * delete container, views2 its progress bar and views3 its delete icon.
	 */
	private List<View> views = new ArrayList<View>();
	private List<View> views1 = new ArrayList<View>();
	private List<View> views2 = new ArrayList<View>();
	private List<View> views3 = new ArrayList<View>();
	/**
	 * Index of the row whose delete was last confirmed. The handler reads it to restore that row
	 * and to remove the matching entry from leaveList.
	 */
	private int position = 0;
	/**
	 * True while no delete is waiting for a reply. It is set false on confirm and back to true by
	 * the next message the handler processes, whatever its type.
	 */
	private boolean barTag = true;
	/**
	 * Leaves of this terminal from the last successful fetch, in reply order. Rows are drawn from
	 * it, so row i shows entry i.
	 */
	private ArrayList<ApplyLeaveEntity> leaveList=new ArrayList<ApplyLeaveEntity>();

	private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			IposFetchLeave fet;
			IposDeleteLeave deleteResult;
			int resultCode;
			int deleteResultCode;
			// Every message, whatever its type, closes the progress dialog first.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			super.handleMessage(msg);
			// Any message ends a pending delete: the row at position gets its delete control
			// enabled and its icon back, and its spinner is hidden.
			if (!barTag) {
				barTag = true;
				views1.get(position).setEnabled(true);
				views2.get(position).setVisibility(View.GONE);
				views3.get(position).setVisibility(View.VISIBLE);
			}
			switch (msg.what) {
				case MessageType.FETCH_LEAVE:
					// A reply arrived, so the pending timeout message is dropped.
					mHandler.removeMessages(MessageType.TIME_OUT);
					fet = (IposFetchLeave) msg.obj;
					resultCode=fet.getmResultCode();
					System.out.println("修改事件====="+resultCode);
					// Result code 1 is success; any other code shows the no-data toast.
					if (resultCode == 1) {

						// A null or empty leave list leaves leaveList and the drawn rows as they
						// were. Otherwise leaveList is rebuilt from the entries whose terminal id
						// equals terId; with terId empty, only entries whose id is also empty
						// match.
						if(fet.getmLeaves()!=null&&fet.getmLeaves().size()>0){
							leaveList.clear();
							for(int j=0;j<fet.getmLeaves().size();j++){
								System.out.println("比对的终端串号为==="+fet.getmLeaves().get(j).getTerminalId()+"==="+terId);
								if(fet.getmLeaves().get(j).getTerminalId().equals(terId)){
									leaveList.add(fet.getmLeaves().get(j));
								}
							}
							setDataShow(leaveList);
						}
						
					} else {
						Toast.makeText(context, "暂无请假数据",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case MessageType.DELETE_LEAVE:
					mHandler.removeMessages(MessageType.TIME_OUT);
					deleteResult = (IposDeleteLeave) msg.obj;
					deleteResultCode=deleteResult.getmResultCode();
					System.out.println("修改事件===ooooo=="+deleteResultCode);
					if (deleteResultCode == 1) {
						System.out.println("删除数据==1=1="+linearView.getChildCount()+"=="+position);
						// position was recorded on confirm and the rows were drawn from leaveList,
						// so this removes the entry of the row just deleted. Redrawing then
						// rebuilds every row index.
						leaveList.remove(position);
						setDataShow(leaveList);
					} else {
						Toast.makeText(context, deleteResult.getmResultMessage(),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case MessageType.TIME_OUT: {
					// On timeout, a fetch reply still queued is discarded and a timeout toast is
					// shown.
					if (mHandler.hasMessages(MessageType.FETCH_LEAVE)) {
						mHandler.removeMessages(MessageType.FETCH_LEAVE);
					}
					Toast.makeText(
							context,
							AskLeaveActivity.this.getResources().getString(
									R.string.request_timeout), Toast.LENGTH_SHORT)
							.show();
				}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_leave_activity);
		context = this;
		initView();
	}

	/**
	 * Reads the terminal id and loads the stored user. It then wires the header so that the left
	 * button finishes and the right one opens the apply screen.
	 */
	private void initView() {
		if (getIntent() != null) {
			terId = getIntent().getStringExtra("TerId");
			if(terId==null){
				terId="";
			}
		}
		mPopupWindow = new JewLeoPopupWindow(context);
		linearView = (LinearLayout) findViewById(R.id.ask_leave_activity_linear);
		userInfo = UserInfoUtil.getUserInfo(context);
		back = (RelativeLayout) findViewById(R.id.head_left);
		back_text = (TextView) findViewById(R.id.head_left_text_btn);
		back_text.setBackgroundResource(R.drawable.back_btn_selector);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.qinjia));
		add = (RelativeLayout) findViewById(R.id.head_right);
		add_text = (TextView) findViewById(R.id.head_right_text_btn);
		add_text.setBackgroundResource(R.drawable.add_btn_selector);

		back.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// one pair of listeners for the screen's life; adding it again on a later resume is a no-op
		if (getListener == null) {
			getListener = new GetMessageDataListener(MessageType.FETCH_LEAVE);
			delListener = new DeleteDataListener(MessageType.DELETE_LEAVE);
		}
		mNetComm.addBDSCEventListener(getListener);
		mNetComm.addBDSCEventListener(delListener);
		dialog = new DialogShowUtil(context, getResources().getString(
				R.string.get_data));
		dialog.dialogShow();
		// The reply comes back through getListener as a FETCH_LEAVE message, not as a return
		// value.
		mNetComm.fetchLeave(userInfo.userName, mHandler);

	}

	/**
	 * Rebuilds every row from list, clearing the container and the four view lists first so their
	 * indices match list. An empty list leaves the container empty.
	 */
	private void setDataShow(final List<ApplyLeaveEntity> list) {
		View view;
		RelativeLayout rela;
		TextView isOpenText, name, time;
		String dateStr, durationText, reply;
		SimpleDateFormat df;
		float date;
		System.out.println("删除数据的尺寸"+list.size());
		linearView.removeAllViews();
		// keep the per-row view lists aligned with the rows currently shown
		views.clear();
		views1.clear();
		views2.clear();
		views3.clear();
		if (list != null && list.size() > 0) {
			inflater = LayoutInflater.from(context);
			for (int i = 0; i < list.size(); i++) {
				view = inflater.inflate(R.layout.ask_leave_item, null);
				rela = (RelativeLayout) view
						.findViewById(R.id.ask_leave_item_rela);
				isOpenText = (TextView) view
						.findViewById(R.id.ask_leave_item_open);
				name = (TextView) view
						.findViewById(R.id.ask_leave_item_item_name);
				time = (TextView) view.findViewById(R.id.ask_leave_item_time);
				final RelativeLayout delete = (RelativeLayout) view
						.findViewById(R.id.ask_leave_item_delete);
				final ImageView deleteimg = (ImageView) view
						.findViewById(R.id.ask_leave_item_delete_img);
				final ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.ask_leave_item_bar);
				final TextView content = (TextView) view
						.findViewById(R.id.ask_leave_item_content);
				final TextView longText = (TextView) view.findViewById(R.id.ask_leave_item_long);
				final TextView huifu = (TextView) view.findViewById(R.id.ask_leave_item_huifu);

				System.out.println("请假状态为" + list.get(i).getState());
				// States 1 to 4 each set a label and colour; any other state keeps the layout's
				// default label.
				if (list.get(i).getState() == 1) {
					isOpenText.setText(context.getResources().getString(
							R.string.shenqin));
					isOpenText.setTextColor(context.getResources().getColor(
							R.color.green1));
				} else if (list.get(i).getState() == 2) {
					isOpenText.setText(context.getResources().getString(
							R.string.pizhun));
					isOpenText.setTextColor(context.getResources().getColor(
							R.color.green1));
				} else if (list.get(i).getState() == 3) {
					isOpenText.setText(context.getResources().getString(
							R.string.jujue));
					isOpenText.setTextColor(context.getResources().getColor(
							R.color.viewfinder_mask));
				} else if (list.get(i).getState() == 4) {
					isOpenText.setText(context.getResources().getString(
							R.string.guoqi));
					isOpenText.setTextColor(context.getResources().getColor(
							R.color.viewfinder_mask));
				}
				System.out.println("请假列表===="+setStrForCalendar(list.get(i).getEndTime())+"==="+setStrForCalendar(list.get(i).getStartTime()));
				// Duration in days: both times are formatted to strings and turned into numbers by
				// TimeUtil.getLongTime1, and their difference is divided by 86400000, the
				// milliseconds in a day. A difference of 129600000 gives 1.5, shown as "1.5".
				// Because the value is a float, whole days show as, for example, "2.0".
				date = TimeUtil.getLongTime1(
						setStrForCalendar(list.get(i).getEndTime()))
						- TimeUtil.getLongTime1(setStrForCalendar(list.get(i)
								.getStartTime()));
				durationText = date/86400000+"";
				longText.setText("时长：" + durationText
						+ "天");
				// Leave types 1 and 2 get their names; other types keep the layout's text.
				if (list.get(i).getLeaveType() == 1) {
					name.setText("事假");
				} else if (list.get(i).getLeaveType() == 2) {
					name.setText("病假");
				}
				reply = list.get(i).getReply();
				// A null or empty reply shows the no-reply text.
				if (reply != null && !reply.equals("")) {
					huifu.setText("回复：" + reply);
				} else {
					huifu.setText("回复：暂无回复");
				}
				df = new SimpleDateFormat("yyyy-MM-dd");
				// Only the start date, without its time, is shown in the row header.
				dateStr = df.format(list.get(i).getStartTime().getTime());
				time.setText(dateStr);
				content.setText("原因：" + list.get(i).getReason());
				// Tapping the header toggles reason, duration and reply together.
				rela.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// each row opens and closes by its own state
						if (content.getVisibility() != View.VISIBLE) {
							content.setVisibility(View.VISIBLE);
							longText.setVisibility(View.VISIBLE);
							huifu.setVisibility(View.VISIBLE);
						} else {
							content.setVisibility(View.GONE);
							longText.setVisibility(View.GONE);
							huifu.setVisibility(View.GONE);
						}
					}
				});

				// Added in the same order as the rows, keeping the four lists index-aligned.
				views.add(view);
				views1.add(delete);
				views2.add(progressBar);
				views3.add(deleteimg);
				linearView.addView(view);
				System.out.println("删除数据==1=1w222="+linearView.getChildCount());
				// Captured per row so each confirm handler knows its own list index.
				final int index = i;
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup is shared. Each tap replaces its text and its confirm
						// listener, so only the last opened row's confirm acts.
						mPopupWindow.setContent(getString(R.string.delete1));
						mPopupWindow
								.setOnConfirmClickListener(new JewLeoPopupWindow.OnConfirmClickListener() {

									@Override
									public void onConfirmClick(View v) {
										// The chosen row index and barTag are recorded before the
										// request, so the handler can restore this row and remove
										// the right entry; while one delete waits for its reply,
										// another is not sent.
										if (!barTag) {
											return;
										}
										position = index;
										barTag = false;
										delete.setEnabled(false);
										progressBar.setVisibility(View.VISIBLE);
										deleteimg.setVisibility(View.GONE);
										// The reply returns as DELETE_LEAVE through delListener.
										// list is the list passed to setDataShow, so index refers
										// to the same entry that position will remove.
										mNetComm.deleteLeave(
												userInfo.userName, list.get(
														index).getLeaveId(),
												mHandler);
									}
								});
						mPopupWindow.showAtCenter(v);
					}
				});

			}
		}

	}

	/**
	 * Formats the calendar's instant as "yyyy-MM-dd HH:mm:ss" in the default time zone, for
	 * TimeUtil.getLongTime1 and logging.
	 */
	private String setStrForCalendar(Calendar time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(time.getTime()); // 日期格式化
		return dateStr;

	}

	/**
	 * Forwards FETCH_LEAVE event data to mHandler as a message, so the reply is processed in the
	 * handler's queue in order with the other messages.
	 */
	private class GetMessageDataListener extends MessageDataListener {

		public GetMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.FETCH_LEAVE;
			msg.obj = event.getEventData();
			System.out.println("修改事件=====");
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Works like GetMessageDataListener, but for DELETE_LEAVE replies.
	 */
	private class DeleteDataListener extends MessageDataListener {

		public DeleteDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.DELETE_LEAVE;
			msg.obj = event.getEventData();
			System.out.println("删除请假数据====11111");
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler.hasMessages(MessageType.TIME_OUT)) {
			mHandler.removeMessages(MessageType.TIME_OUT);
		}
		mNetComm.removeBDSCEventListener(getListener);
		mNetComm.removeBDSCEventListener(delListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.head_right:
				// Passes the same terminal id on, under the same "TerId" key.
				Intent intent = new Intent(context, ApplyLeaveActivity.class);
				intent.putExtra("TerId", terId);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
