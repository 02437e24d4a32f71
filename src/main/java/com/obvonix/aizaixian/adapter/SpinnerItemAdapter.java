/*
 * Shows drop-down options by their content text, with a check mark on the selected one. addList
 * swaps in a new list, and the caller must then call notifyDataSetChanged.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.SpinnerBean;

import java.util.List;

/**
 * 下拉选项，选中项显示勾选标记
 */
public class SpinnerItemAdapter extends BaseAdapter {
	private List<SpinnerBean> list;
	private LayoutInflater inflater = null;

	public SpinnerItemAdapter(Context context, List<SpinnerBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced; a null list makes getCount throw.
	 */
	public void addList(List<SpinnerBean> list) {
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows get both text and mark reset, so no stale check survives.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item, null);
		}
		((TextView) convertView.findViewById(R.id.spinner_content)).setText(list.get(position).content);
		// INVISIBLE keeps the mark's width reserved, so the texts line up.
		convertView.findViewById(R.id.spinner_check).setVisibility(list.get(position).isSelect ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
