/*
 * Handler base class that keeps its BaseActivity only through a WeakReference, so queued messages
 * do not hold the activity in memory. getContext returns the application context, or null once the
 * activity has been collected. handleMessage stops early when the activity is gone and otherwise
 * does nothing, leaving real handling to subclasses.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvonix.aizaixian.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * @ClassName: BaseActivityHandler
 * @Description: HandlerBase类，记得置空对Activity的弱引用,不处理消息不要调用此类
 */

public class BaseActivityHandler extends Handler {

    private WeakReference<BaseActivity> mWBaseActivity;

    public BaseActivityHandler(BaseActivity activity) {
        mWBaseActivity = new WeakReference<BaseActivity>(activity);
    }

    /**
     * 获取ApplicationContext
     * @return Context
     */
    public Context getContext() {
        Context context = null;
        if (mWBaseActivity.get() != null) {
            context = mWBaseActivity.get().getApplicationContext();
        }
        return context;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        if (mWBaseActivity.get() == null) {
            return;
        }
    }

}
