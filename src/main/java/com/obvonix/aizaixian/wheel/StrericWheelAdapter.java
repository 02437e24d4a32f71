/*
 * Supplies a fixed string array as wheel items; an index outside the array gives null.
 */
package com.obvonix.aizaixian.wheel;

/**
 * 字符串滚轮
 */
public class StrericWheelAdapter implements WheelAdapter {
	private String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	@Override
	public int getItemsCount() {
		return strContents.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= strContents.length) {
			return null;
		}
		return strContents[index];
	}

	@Override
	public int getMaximumLength() {
		// An empty array gives 0; a null element would throw.
		int max = 0;
		for (String s : strContents) {
			max = Math.max(max, s.length());
		}
		return max;
	}
}
