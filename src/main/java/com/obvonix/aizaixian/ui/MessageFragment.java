/*
 * Lists stored alarms and fills in missing addresses. loadAlarms runs when the view is created and
 * whenever an ACTION_RECEIVE_MESSAGE broadcast arrives. It pairs every alarm with an address
 * string, the stored one or an empty placeholder. For each alarm of a type other than 3 that has
 * no address, it starts an asynchronous reverse geocode. A result saves the address to the
 * database, so later loads skip that alarm, and replaces the matching placeholder.
 */
package com.obvonix.aizaixian.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.adapter.MsgListAdapter;
import com.obvonix.aizaixian.bean.AlarmDBEntity;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.util.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：保存的报警，最新的在前；围栏和SOS报警的地址由坐标逆地理编码得到并保存
 */
public class MessageFragment extends BaseFragment {
	private MsgListAdapter mAdapter;
	private TextView mEmpty;
	/**
	 * Parallel to the alarm list given to the adapter: entry i is alarm i's address, or "" while
	 * unresolved.
	 */
	private List<String> mAddresses = new ArrayList<String>();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadAlarms();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.message);
		mEmpty = (TextView) view.findViewById(R.id.alarm_null);
		mAdapter = new MsgListAdapter(getActivity());
		((ListView) view.findViewById(R.id.fragment_message_list)).setAdapter(mAdapter);
		// Registered here and unregistered in onDestroyView, so the pair follows the view's life.
		getActivity().registerReceiver(mReceiver, new IntentFilter(Configs.ACTION_RECEIVE_MESSAGE));
		loadAlarms();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mReceiver);
	}

	private void loadAlarms() {
		List<AlarmDBEntity> alarms = DbUtils.getAlarmInfo(getActivity(), 0, Integer.MAX_VALUE);
		// A new list is made on each load, so geocode results started by an earlier load write
		// into the old list and cannot land on a shifted index of this one.
		mAddresses = new ArrayList<String>();
		for (int i = 0; i < alarms.size(); i++) {
			AlarmDBEntity alarm = alarms.get(i);
			mAddresses.add(alarm.getmAddress() == null ? "" : alarm.getmAddress());
			// Type 3 alarms are never geocoded; every other type must start its content with
			// "lat,lng".
			if (alarm.getmAddress() == null && alarm.getmAlarmType() != 3) {
				resolveAddress(alarm, i);
			}
		}
		mAdapter.addList(alarms, true, mAddresses);
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 围栏和SOS报警的内容以"纬度,经度"开头 */
	private void resolveAddress(final AlarmDBEntity alarm, final int index) {
		// For example, "22.5,113.9;Gate" splits to ["22.5", "113.9"], and "22.5,113.9" gives the
		// same; index 0 is latitude and index 1 longitude.
		String[] latLng = alarm.getmAlarmContent().split(";")[0].split(",");
		GeocodeSearch search = new GeocodeSearch(getActivity());
		// Captured now, so the callback updates the list that index belongs to even if mAddresses
		// is replaced in the meantime.
		final List<String> addresses = mAddresses;
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// rCode 0 counts as success; the activity check skips results that arrive after
				// the fragment has left its activity.
				if (rCode == 0 && getActivity() != null) {
					String address = result.getRegeocodeAddress().getFormatAddress();
					DbUtils.upDateAlarmInfoAddress(getActivity(), alarm, address);
					addresses.set(index, address);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		// The query searches within 200 m of the point, in AMap coordinates.
		search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(Double.parseDouble(latLng[0]),
				Double.parseDouble(latLng[1])), 200, GeocodeSearch.AMAP));
	}
}
