/*
 * At process start, deletes the stored database when UserInfoUtil reports an upgrade, then copies
 * the database file from the app's assets.
 */
package com.obvonix.aizaixian;

import android.app.Application;

import com.obvonix.aizaixian.util.CommonUtils;
import com.obvonix.aizaixian.util.FileUtils;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.io.IOException;

public class OnLineApplication extends Application {
	private static final String TAG = OnLineApplication.class.getName();
	
	@Override
	public void onCreate() {
		super.onCreate();
		initApp();
	}

	/**
	 * 初始化应用程序
	 */
	private void initApp() {
		try {
			if(UserInfoUtil.checkDatabaseUpgrade(this)){
				FileUtils.delDataBaseFile(getApplicationContext(),this.getString(R.string.db_name));
			}
			
			FileUtils.transferAssetsFile(getApplicationContext(),this.getString(R.string.db_name));
		} catch (IndexOutOfBoundsException e) {
			CommonUtils.printLogInfo(TAG, "initApp:transferAssetsFile" ,e.getMessage());
		} catch (IOException e) {
			CommonUtils.printLogInfo(TAG, "initApp:transferAssetsFile" ,e.getMessage());
		}
	}
}
