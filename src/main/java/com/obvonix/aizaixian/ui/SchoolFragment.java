/*
 * Builds the School tab. The user picks one terminal, then opens notices, school news, leave
 * requests or the timetable for it; each screen gets the terminal id as the "TerId" extra.
 * onResume rebuilds the picker from Configs.Terminals and keeps the chosen index while it is still
 * valid. refreshUnread flags the notice and news tiles that have unread school info for the chosen
 * terminal, and tells the callback whether any terminal has unread info. It runs on every render
 * and on each ACTION_NOTIFY_SCHOOL_INFO broadcast.
 */
package com.obvonix.aizaixian.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obvonix.aizaixian.AskLeaveActivity;
import com.obvonix.aizaixian.CurriculumActivity;
import com.obvonix.aizaixian.DynamicActivity;
import com.obvonix.aizaixian.NoticeActivity;
import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.adapter.SchoolGridAdapter;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.GridBean;
import com.obvonix.aizaixian.bean.NotifiedInfoDBEntity;
import com.obvonix.aizaixian.bean.RedShowCallBack;
import com.obvonix.aizaixian.bean.SchoolInfo;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.TerminalSpinnerItem;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.view.SingleChoicePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校：选择宝贝后进入通知、校园动态、请假和课程表；有未读的学校信息时显示红色箭头
 */
public class SchoolFragment extends BaseFragment {
	/**
	 * TITLES, IMAGES and SCREENS are parallel: grid position i uses entry i of each, so all three
	 * must keep the same order and length.
	 */
	private static final int[] TITLES = { R.string.notice, R.string.dongtai, R.string.qinjia, R.string.kechengb };
	private static final int[] IMAGES = { R.drawable.ico_tongzhi, R.drawable.ico_xueshengdongtai, R.drawable.ico_qingjia,
			R.drawable.ico_kechengbiao };
	private static final Class<?>[] SCREENS = { NoticeActivity.class, DynamicActivity.class, AskLeaveActivity.class,
			CurriculumActivity.class };
	/** 通知和校园动态对应的学校信息类型 */
	private static final int[] INFO_TYPES = { SchoolInfo.INFO_TYPE_NOTIFICATION, SchoolInfo.INFO_TYPE_SCHOOL_INFO };

	private RedShowCallBack mCallBack;
	private SingleChoicePopupWindow mPopupWindow;
	private TextView tvChoseBaby;
	private List<TerminalSpinnerItem> mData = new ArrayList<TerminalSpinnerItem>();
	/**
	 * Index into mData of the chosen terminal; kept across resumes and reset to 0 when the list
	 * shrinks below it.
	 */
	private int mCurIndex = 0;
	/**
	 * Tile models in grid order; only the first INFO_TYPES.length tiles get their red flag
	 * updated.
	 */
	private List<GridBean> mTiles = new ArrayList<GridBean>();
	private SchoolGridAdapter mAdapter;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUnread();
		}
	};

	public void setCallBack(RedShowCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.school_fragment, container, false);
		tvChoseBaby = (TextView) view.findViewById(R.id.tv_choseBaby);
		mPopupWindow = new SingleChoicePopupWindow(getActivity());
		view.findViewById(R.id.ll_choseBaby).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.showAtCenter(v);
			}
		});
		mPopupWindow.setOnItemClickListener(new SingleChoicePopupWindow.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Clearing every flag first keeps exactly one item checked.
				for (TerminalSpinnerItem item : mData) {
					item.setIsChecked(false);
				}
				mData.get(position).setIsChecked(true);
				renderData(position);
			}
		});

		// Cleared first because onCreateView can run again on the same fragment, which would
		// otherwise duplicate the tiles.
		mTiles.clear();
		for (int i = 0; i < TITLES.length; i++) {
			GridBean bean = new GridBean();
			bean.title = TITLES[i];
			bean.image = IMAGES[i];
			mTiles.add(bean);
		}
		mAdapter = new SchoolGridAdapter(getActivity(), mTiles);
		GridView gridView = (GridView) view.findViewById(R.id.school_grid_view);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Without terminals there is no id to pass, so taps do nothing.
				if (mData.isEmpty()) {
					return;
				}
				String terId = mData.get(mCurIndex).getTerminalId();
				// Only notice (0) and news (1) map to info types. Opening one marks that
				// terminal's unread info of the type as read before the screen starts, so the flag
				// is gone on return.
				if (position < INFO_TYPES.length) {
					DbUtils.updateNotifiedReadedStatus(getActivity(), terId, NotifiedInfoDBEntity.STATE_READED, INFO_TYPES[position]);
				}
				startActivity(new Intent(getActivity(), SCREENS[position]).putExtra("TerId", terId));
			}
		});

		// HeartBeatService broadcasts this after storing new school info; the receiver is
		// unregistered in onDestroyView.
		getActivity().registerReceiver(mReceiver, new IntentFilter(Configs.ACTION_NOTIFY_SCHOOL_INFO));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mData.clear();
		for (int i = 0; i < Configs.Terminals.size(); i++) {
			Terminal t = Configs.Terminals.get(i);
			// The label falls back to the terminal id when the nickname is empty; the item at the
			// remembered index is marked checked.
			mData.add(new TerminalSpinnerItem(t.getTerminalId(), TextUtils.isEmpty(t.getChildrenNickname()) ? t.getTerminalId()
					: t.getChildrenNickname(), i == mCurIndex));
		}
		// For example, with index 2 chosen and only two terminals left, the index drops back to 0.
		if (mCurIndex >= mData.size()) {
			mCurIndex = 0;
		}
		if (!mData.isEmpty()) {
			renderData(mCurIndex);
		} else {
			// With no terminals the flags are still refreshed, so every tile clears and the
			// callback hears that nothing is unread.
			refreshUnread();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mReceiver);
	}

	private void renderData(int curIndex) {
		mCurIndex = curIndex;
		// Needs a non-empty mData with curIndex in range; both callers ensure this.
		tvChoseBaby.setText(mData.get(mCurIndex).getNickname());
		mPopupWindow.setmList(mData);
		refreshUnread();
	}

	/** 刷新当前宝贝的未读标记，所有宝贝都没有未读时隐藏主界面的提示点 */
	private void refreshUnread() {
		boolean anyUnread = false;
		for (int i = 0; i < INFO_TYPES.length; i++) {
			// Tile i shows its flag only when the chosen terminal has unread info of
			// INFO_TYPES[i].
			mTiles.get(i).isShow = !mData.isEmpty()
					&& !DbUtils.getUnreadNotifiedInfo(getActivity(), mData.get(mCurIndex).getTerminalId(), INFO_TYPES[i]).isEmpty();
			for (TerminalSpinnerItem item : mData) {
				// Every terminal is queried too, so n terminals cost 2 × (1 + n) queries; two
				// terminals, for example, cost 6.
				anyUnread |= !DbUtils.getUnreadNotifiedInfo(getActivity(), item.getTerminalId(), INFO_TYPES[i]).isEmpty();
			}
		}
		mAdapter.notifyDataSetChanged();
		if (mCallBack != null) {
			// Passes true only when no terminal has unread notices or news.
			mCallBack.isShow(!anyUnread);
		}
	}
}
