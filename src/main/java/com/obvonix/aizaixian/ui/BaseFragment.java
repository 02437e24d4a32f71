/*
 * Base for the main tabs. mNetComm stays null until setmNetComm is called, so subclasses that use
 * it need that call first.
 */
package com.obvonix.aizaixian.ui;

import android.support.v4.app.Fragment;

import com.obvonix.aizaixian.communicate.NetCommand;

/**
 * 主界面各标签页的基类
 */
public class BaseFragment extends Fragment {
	protected NetCommand mNetComm = null;

	/**
	 * A public no-argument constructor lets the framework recreate the fragment.
	 */
	public BaseFragment() {
	}

	public void setmNetComm(NetCommand mNetComm) {
		this.mNetComm = mNetComm;
	}
}
