/*
 * Builds the More tab: a grid of entries read from R.array.more_item, each opening a screen, plus
 * a quit button that asks for confirmation before logging out. Logout tells the platform, stops
 * HeartBeatService, clears the stored user and Configs.Terminals, pops all tracked screens and
 * opens LoginActivity.
 */
package com.obvonix.aizaixian.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obvonix.aizaixian.HeartBeatService;
import com.obvonix.aizaixian.LoginActivity;
import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.util.CommonUtils;
import com.obvonix.aizaixian.util.ComponentsManager;
import com.obvonix.aizaixian.util.ResourceUtils;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多：R.array.more_item 中的各个界面，以及退出登录
 */
public class MoreFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.more);
		// Each entry must hold at least three '#'-separated parts. "A#b#c" gives label A, the
		// drawable named b as icon, and c, which is passed to CommonUtils.buildComponent on click.
		final String[] items = getResources().getStringArray(R.array.more_item);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String item : items) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("text", item.split("#")[0]);
			// The icon is stored as a resource id, which SimpleAdapter binds to android.R.id.icon.
			row.put("icon", ResourceUtils.getDrawableIdentifier(getActivity(), item.split("#")[1]));
			rows.add(row);
		}
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		// Rows keep the array's order, so a click's position also indexes items.
		gridView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.activity_list_item,
				new String[] { "text", "icon" }, new int[] { android.R.id.text1, android.R.id.icon }));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The target part is split out only when the item is clicked.
				startActivity(new Intent(getActivity(), CommonUtils.buildComponent(getActivity(), items[position].split("#")[2])));
			}
		});
		view.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setMessage(R.string.popwindow_content_logout)
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}
						}).setNegativeButton(R.string.button_cancel, null).show();
			}
		});
		return view;
	}

	/** 通知平台登出，清除保存的用户，回到登录界面 */
	private void logout() {
		// Sent first, while the stored user name is still available; mNetComm must have been set
		// through setmNetComm.
		mNetComm.logout(UserInfoUtil.getUserInfo(getActivity()).userName);
		// Stopping the service runs its onDestroy, which ends the heartbeat loop and removes the
		// push listeners.
		getActivity().stopService(new Intent(getActivity(), HeartBeatService.class));
		UserInfoUtil.clearUserInfo(getActivity());
		// Emptying the shared terminal list keeps the next account from seeing these terminals.
		Configs.Terminals.clear();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// Tracked screens are popped before LoginActivity is started.
		ComponentsManager.getComponentManager().popAllComponent();
		startActivity(intent);
	}
}
