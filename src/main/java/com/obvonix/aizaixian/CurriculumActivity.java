/*
 * Shows one terminal's timetable. onCreate finds the terminal whose id came in the "TerId" extra
 * and keeps its schedule, which maps a weekday index (Monday 0 to Sunday 6) to that day's courses.
 * It then checks today's tab, and checking a tab calls onCheckedChanged, which hands that day's
 * list to the adapter.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvonix.aizaixian.adapter.CurrListAdapter;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.CourseInfo;
import com.obvonix.aizaixian.bean.Terminal;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 课程表：所选宝贝某一天（周一至周日）的课程
 */
public class CurriculumActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private SparseArray<ArrayList<CourseInfo>> schedule;
	private CurrListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curriculum_activity);
		findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.head_left_text_btn).setBackgroundResource(R.drawable.back_btn_selector);
		((TextView) findViewById(R.id.head_title)).setText(R.string.kechengb);
		String terId = getIntent().getStringExtra("TerId");
		// There is no break, so if several terminals share the id the last one wins; if none
		// matches, schedule stays null and every day shows an empty list.
		for (Terminal t : Configs.Terminals) {
			if (t.getTerminalId().equals(terId)) {
				schedule = t.getCourseSchedule();
			}
		}
		adapter = new CurrListAdapter(this);
		((ListView) findViewById(R.id.curriculum_item_list)).setAdapter(adapter);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.curriculum_tabs);
		// The listener must be set, and the adapter created, before tabs.check below, because that
		// call fires onCheckedChanged to load the first list.
		tabs.setOnCheckedChangeListener(this);
		// Calendar counts from Sunday (1); the schedule counts from Monday (0)
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// For example, Monday gives (2 + 5) % 7 = 0 and Sunday gives (1 + 5) % 7 = 6, so the group
		// needs at least seven children in that order.
		tabs.check(tabs.getChildAt(today).getId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tab's position in the group is the weekday index used as the schedule key.
		int day = group.indexOfChild(group.findViewById(checkedId));
		ArrayList<CourseInfo> courses = schedule == null ? null : schedule.get(day);
		// A missing schedule or day becomes an empty list, so the previous day's courses are
		// cleared rather than left on screen.
		adapter.addList(courses == null ? new ArrayList<CourseInfo>() : courses);
		adapter.notifyDataSetChanged();
	}
}
