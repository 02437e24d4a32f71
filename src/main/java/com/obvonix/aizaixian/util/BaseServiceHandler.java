/*
 * Handler base class that holds its BaseService through a WeakReference. getContext returns the
 * service's application context, or null after the service has been collected. handleMessage
 * returns early in that case and otherwise does nothing.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvonix.aizaixian.BaseService;

import java.lang.ref.WeakReference;

/**
 * @ClassName: BaseServiceHandler
 * @Description: HandlerBase类，记得置空对Service的弱引用,不处理消息不要调用此类
 */

public class BaseServiceHandler extends Handler {

    private WeakReference<BaseService> mWBaseService = null;

    public BaseServiceHandler(BaseService service) {
        mWBaseService = new WeakReference<BaseService>(service);
    }

    /**
     * 获取Service中的ApplicationContext
     * @return Context
     */
    public Context getContext() {
        Context context = null;
        if (mWBaseService.get() != null) {
            context = mWBaseService.get().getApplicationContext();
        }
        return context;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        if (mWBaseService.get() == null) {
            return;
        }
    }
}
