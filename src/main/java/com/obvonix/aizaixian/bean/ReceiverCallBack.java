/*
 * Callback interface that passes one on/off flag to getReceiver.
 */
package com.obvonix.aizaixian.bean;

public interface ReceiverCallBack {
	void getReceiver(boolean isOn);
}
