/*
 * Renders school notices from DynamicListAdapter's data. Each row shows the notice text, then its
 * date as yyyy-MM-dd followed by two spaces and the author.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.SchoolInfo;

import java.text.SimpleDateFormat;

/**
 * 通知
 */
public class NoticeListAdapter extends DynamicListAdapter {
	private LayoutInflater inflater = null;

	public NoticeListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused.
		convertView = inflater.inflate(R.layout.notice_list_item, null);
		// Position indexes getAll() directly.
		SchoolInfo info = getAll().get(position);
		((TextView) convertView.findViewById(R.id.notice_list_item_content)).setText(info.getInfoContent());
		((TextView) convertView.findViewById(R.id.notice_list_item_time)).setText(
				new SimpleDateFormat("yyyy-MM-dd").format(info.getInfoTime().getTime()) + "  " + info.getInfoAuthor());
		return convertView;
	}
}
