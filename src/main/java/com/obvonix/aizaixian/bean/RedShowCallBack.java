/*
 * Callback interface that passes one show/hide flag to isShow.
 */
package com.obvonix.aizaixian.bean;

public interface RedShowCallBack {
	void isShow(boolean isShow);
}
