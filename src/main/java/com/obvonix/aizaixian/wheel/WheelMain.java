package com.obvonix.aizaixian.wheel;

import android.view.View;

import com.obvonix.aizaixian.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 年、月、日三个滚轮组成的日期选择
 */
public class WheelMain {
	/**
	 * Years shown by the year wheel; the wheel index plus START_YEAR is the year.
	 */
	private static final int START_YEAR = 2000, END_YEAR = 2050;

	protected View view;
	protected WheelView wv_year;
	protected WheelView wv_month;
	protected WheelView wv_day;
	/**
	 * Must be set before initDateTimePicker, because the text size is derived from it: 1920 gives
	 * (1920 / 100) * 3 = 57 px.
	 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * month is used directly as the wheel index, so it is 0-based (0 shows "01"), while day is
	 * 1-based; a year outside 2000 to 2050 is refused by the non-cyclic wheel, which then stays on
	 * 2000.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		int textSize = (screenheight / 100) * 3;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true, 0, true);
		wv_month.setCurrentItem(month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true, 0, true);
		// The day wheel needs an adapter before setCurrentItem will accept an index, so updateDays
		// must run first.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listeners are added after the initial positions are set; from then on every change
		// of year or month recomputes the number of days.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
	}

	/** 按所选年月设置当月天数 */
	private void updateDays() {
		// GregorianCalendar takes 0-based months, which matches the wheel index: year index 24 and
		// month index 1 give February 2024, which has 29 days.
		int days = new GregorianCalendar(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericWheelAdapter(1, days));
		// A day left past the end of a shorter month is moved to its last day: 31 becomes 30 in
		// April.
		if (wv_day.getCurrentItem() >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	/** yyyy-MM-dd */
	public String getTime() {
		// The year is offset by START_YEAR, and the month and day are shifted from 0-based indexes
		// to 1-based values.
		return String.format("%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
