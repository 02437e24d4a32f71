/*
 * Base for screens: onCreate registers each instance with ComponentsManager and stores the shared
 * NetCommand instance in mNetComm, which subclasses use after super.onCreate.
 */
package com.obvonix.aizaixian;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvonix.aizaixian.communicate.NetCommand;
import com.obvonix.aizaixian.util.ComponentsManager;

public class BaseActivity extends FragmentActivity {
	protected NetCommand mNetComm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initComponents();
	}

	private void initComponents() {
		ComponentsManager.getComponentManager().pushComponent(this);
		mNetComm = NetCommand.getInstance();
	}

}
