/*
 * Lists courses as numbered rows showing name, start-end time and teacher, with an accent colour
 * that cycles every four rows. addList swaps in the caller's list, and getView inflates a fresh
 * curr_list_item row on each call and fills it from the entry at that position.
 */
package com.obvonix.aizaixian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.CourseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 * 
 */
public class CurrListAdapter extends BaseAdapter {

	/**
	 * Replaced by addList; it starts empty so no rows show until data is set.
	 */
	private List<CourseInfo> list = new ArrayList<CourseInfo>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public void addList(List<CourseInfo> list) {
		this.list = list;
	}

	public List<CourseInfo> getAll() {
		return list;
	}

	public CurrListAdapter(Context context) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;

		// 每次都重新创建条目视图
		if (0 == 0) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.curr_list_item, null);
			holder.line = convertView.findViewById(R.id.line);
			holder.curr_num = (TextView) convertView.findViewById(R.id.curr_num);
			holder.curr_name = (TextView) convertView.findViewById(R.id.curr_name);
			holder.curr_time = (TextView) convertView.findViewById(R.id.curr_time);
			holder.teacher_name = (TextView) convertView.findViewById(R.id.curr_teacher_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {

			// Colour cycles by position modulo 4: rows 0 and 4 use green2, 1 and 5 fen, 2 and 6
			// blue, 3 and 7 yellow; the side line and the number share the colour.
			if (position % 4 == 0) {
				holder.line.setBackgroundColor(context.getResources().getColor(R.color.green2));
				holder.curr_num.setTextColor(context.getResources().getColor(R.color.green2));
			} else if (position % 4 == 1) {
				holder.line.setBackgroundColor(context.getResources().getColor(R.color.fen));
				holder.curr_num.setTextColor(context.getResources().getColor(R.color.fen));
			} else if (position % 4 == 2) {
				holder.line.setBackgroundColor(context.getResources().getColor(R.color.blue));
				holder.curr_num.setTextColor(context.getResources().getColor(R.color.blue));
			} else if (position % 4 == 3) {
				holder.line.setBackgroundColor(context.getResources().getColor(R.color.yellow));
				holder.curr_num.setTextColor(context.getResources().getColor(R.color.yellow));
			}
			// Numbering starts at 1. The addition runs first and the empty string then turns the
			// result into text, so position 2 shows "3".
			holder.curr_num.setText(position + 1 + "");
			holder.curr_name.setText(list.get(position).getCourseName());
			// The two times are joined by a hyphen exactly as the bean returns them, so "8:00" and
			// "8:45" show as "8:00-8:45".
			holder.curr_time.setText(list.get(position).getStartTime() + "-" + list.get(position).getEndTime());
			holder.teacher_name.setText(list.get(position).getTeacher());
		}

		return convertView;
	}

	/**
	 * Holds the views looked up once for each inflated row.
	 */
	class Holder {
		public View line;
		public TextView isOpenText;
		public TextView Name;
		public TextView curr_num;
		public TextView curr_name;
		public TextView curr_time;
		public TextView teacher_name;
	}

}
