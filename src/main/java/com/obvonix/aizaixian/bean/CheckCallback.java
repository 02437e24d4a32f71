/*
 * Callback that hands a chosen item position, as an int, to its implementer.
 */
package com.obvonix.aizaixian.bean;

public interface CheckCallback {
	public void getPosition(int position);
}
