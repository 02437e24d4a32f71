/*
 * Lists terminals by nickname for single choice. The adapter keeps the caller's list by reference,
 * so a changed checked flag appears after notifyDataSetChanged.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.TerminalSpinnerItem;

import java.util.List;

/**
 * 宝贝单选列表，当前选中的宝贝显示勾选标记
 */
public class SingleChoiceAdapter extends BaseAdapter {
	private List<TerminalSpinnerItem> list;
	private LayoutInflater inflater = null;

	public SingleChoiceAdapter(Context context, List<TerminalSpinnerItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled; text and mark are both set on every call, so a reused row never keeps
		// an old state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_singlechoice_item, null);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(list.get(position).getNickname());
		// INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether checked
		// or not.
		convertView.findViewById(R.id.selected_view).setVisibility(list.get(position).isIsChecked() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
