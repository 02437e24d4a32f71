/*
 * Base for background services: onCreate fetches the NetCommand singleton into mNetComm for
 * subclasses, and onBind returns null, so these services can only be started, not bound.
 */
package com.obvonix.aizaixian;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvonix.aizaixian.communicate.NetCommand;

/**
 * 后台服务的基类
 */
public class BaseService extends Service {
	protected NetCommand mNetComm = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mNetComm = NetCommand.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
