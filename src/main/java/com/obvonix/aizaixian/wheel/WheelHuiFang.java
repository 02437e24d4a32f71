/*
 * Adds a start-hour wheel and a duration wheel to the year, month and day wheels, and turns the
 * choices into a date and a start and end time for playback.
 */
package com.obvonix.aizaixian.wheel;

import android.view.View;

import com.obvonix.aizaixian.R;

/**
 * 轨迹回放的日期、开始小时和时长选择
 */
public class WheelHuiFang extends WheelMain {
	private WheelView wv_hour;
	private WheelView wv_len;

	public WheelHuiFang(View view) {
		super(view);
	}

	@Override
	public void initDateTimePicker(int year, int month, int day) {
		super.initDateTimePicker(year, month, day);
		// Must run after super.initDateTimePicker, because it copies the text size from wv_year,
		// which is set there.
		wv_hour = (WheelView) view.findViewById(R.id.hour);
		wv_hour.setAdapter(new NumericWheelAdapter(0, 23));
		// Only the hour wheel wraps around; the duration wheel stops at 1 and 24.
		wv_hour.setCyclic(true, 0, true);
		wv_len = (WheelView) view.findViewById(R.id.huifang_len);
		wv_len.setAdapter(new NumericWheelAdapter(1, 24));
		wv_hour.TEXT_SIZE = wv_year.TEXT_SIZE;
		wv_len.TEXT_SIZE = wv_year.TEXT_SIZE;
	}

	/** yyyy-MM-dd */
	public String getDate() {
		return getTime();
	}

	/** 整天时为 " 00:00:00"，否则为所选小时 */
	public String getStartTime(boolean wholeDay) {
		return wholeDay ? " 00:00:00" : String.format(" %02d:00:00", wv_hour.getCurrentItem());
	}

	/** 整天时为 " 23:59:59"，否则为所选小时加时长，不超过当天 */
	public String getEndTime(boolean wholeDay) {
		// The duration wheel starts at 1, so its index plus 1 is the number of hours: hour 8 with
		// index 1 (2 hours) ends at 10, while hour 22 with index 3 (4 hours) reaches 26 and is
		// clamped to 23:59:59.
		int end = wv_hour.getCurrentItem() + wv_len.getCurrentItem() + 1;
		return wholeDay || end >= 24 ? " 23:59:59" : String.format(" %02d:00:00", end);
	}
}
