/*
 * Handler base class that holds its BaseFragment only weakly. getContext returns the application
 * context only while the fragment still exists and is attached to an activity; otherwise it
 * returns null. handleMessage returns early once the fragment has been collected.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvonix.aizaixian.ui.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * @ClassName: BaseFragmentHandler
 * @Description: HandlerBase类，记得置空对Fragment的弱引用,不处理消息不要调用此类
 */

public class BaseFragmentHandler extends Handler {

    private WeakReference<BaseFragment> mWBaseFragment = null;

    public BaseFragmentHandler(BaseFragment fragment) {
        mWBaseFragment = new WeakReference<BaseFragment>(fragment);
    }

    /**
     * 获取Fragment中的ApplicationContext
     * @return Context
     */
    public Context getContext() {
        Context context = null;
        BaseFragment fragment = mWBaseFragment.get();
        // A live fragment can be detached, in which case getActivity is null, so both checks are
        // needed.
        if (fragment != null && fragment.getActivity() != null) {
            context = fragment.getActivity().getApplicationContext();
        }
        return context;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        if (mWBaseFragment.get() == null) {
            return;
        }
    }
}
