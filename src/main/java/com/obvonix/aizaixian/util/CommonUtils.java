/*
 * Static helpers for wake locks, stream copying, service lookup, reading asset files and their
 * JSON result-code tables, loading classes by name, checking connectivity, double-press exit and
 * toasts. printLogInfo is the shared logger used here and by ByteConvert. The exit helper keeps
 * its state in a static flag cleared by a timer, so all callers share one exit window.
 */
package com.obvonix.aizaixian.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obvonix.aizaixian.bean.DoubleClickExitCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: CommonUtils
 * @Description: 通用工具类
 */

public class CommonUtils {

    private static final String TAG = "com.obvonix.aizaixian.util.CommonUtils";

    private CommonUtils() {

    }

    /**
     * 获取唤醒锁
     *
     * @param context
     * @return PowerManager.WakeLock 如果返回不为null的WakeLock实例，要求调用者在
     *         调用结束后将其释放，否则就是发生了内存泄露!
     */
    public static PowerManager.WakeLock acquireWakeLock(final Context context) {
        PowerManager.WakeLock wakeLock = null;
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
        return wakeLock;
    }

    /**
     * @param lock
     * @return void
     */
    public static void releaseWakeLock(PowerManager.WakeLock lock) {
        // Accepts null, so the result of acquireWakeLock can be passed straight in.
        if (lock != null) {
            lock.release();
        }
    }

    /**
     * 将输入流写入到到流output
     */
    public static void writeStream(InputStream input, OutputStream output) throws IOException, IndexOutOfBoundsException {
        // Neither stream is closed here; the caller owns both. Output is flushed once after the
        // last chunk.
        int read;
        final byte[] data = new byte[8192];
        while (-1 != (read = input.read(data))) {
            output.write(data, 0, read);
        }
        output.flush();
    }

    /**
     * 判断服务是否运行
     *
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        boolean result = false;
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match compares full class names
        // exactly, so serviceClassName must be fully qualified.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)){
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 读取Assets目录下的JSON格式的结果码文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static SparseArray<String> parseResultCode(Context context, final String fileName) {
        // Expects a JSON array of objects with an int "code" and a string "message".
        // [{"code":0,"message":"ok"}] maps 0 to "ok". A missing file, empty text or a non-array
        // yields an empty result.
        final JsonParser parser = new JsonParser();
        final SparseArray<String> result = new SparseArray<>();

        String jsonStr = readAssetsTxtFile(context, fileName);
        if (TextUtils.isEmpty(jsonStr)) {
            return result;
        }

        JsonElement element = parser.parse(jsonStr);
        if (element == null
                || !element.isJsonArray()) {
            return result;
        }

        JsonArray array = element.getAsJsonArray();
        for (JsonElement e : array) {
            // Non-object entries are skipped. A repeated code overwrites the earlier message
            // because SparseArray.put replaces the existing key.
            if (e == null || !e.isJsonObject()) {
                continue;
            }
            result.put(
                    e.getAsJsonObject().get("code").getAsInt(),
                    e.getAsJsonObject().get("message").getAsString()
            );
        }

        return result;
    }

    /**
     * 读取Assets目录下的文件
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetsTxtFile(Context context, String fileName) {
        // Loads the whole asset into memory and decodes it as UTF-8. On IOException it returns
        // null, which parseResultCode treats as empty.
        String result = null;

        final AssetManager manager = context.getAssets();

        InputStream inStream = null;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            inStream = manager.open(fileName);
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
            result = new String(outStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            printLogInfo(TAG, "readAssetsTxtFile", e.getMessage());
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                printLogInfo(TAG, "readAssetsTxtFile:closeStream", e.getMessage());
            }
        }

        return result;
    }

    /**
     * 根据包名和类名加载Class对象
     *
     * @param packageName
     * @param className
     * @return
     */
    public static Class<?> buildClass(String packageName, String className) {
        Class<?> classObj = null;
        try {
            // Joins the package and class name with a dot. An unknown class prints the trace and
            // returns null.
            classObj = Class.forName(String.format("%s.%s", packageName, className));
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        return classObj;
    }

    /**
     * 可用组件名称创建Class对象
     *
     * @param context
     * @param componentName
     * @return
     */
    public static Class<?> buildComponent(Context context, String componentName) {
        // componentName is relative to the app package, so "ui.MainActivity" resolves to the
        // package name plus ".ui.MainActivity".
        return buildClass(context.getPackageName(), componentName);
    }

    public static void printLogInfo(String className, String funcName, String logInfo) {
        System.out.println(String.format("%s:%s--------------->%s", className, funcName, logInfo));
    }

    /**
     * 网络是否已连接
     *
     * @return 是否已连接
     */
    public static boolean isNetworkAvaiable(Context context) {
        boolean flag = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Null means no active network, which leaves the result false.
            final NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                flag = info.isConnected();
            }
        }
        return flag;
    }

    /**
     * Static and shared by every caller, so a first press on any screen arms the exit.
     */
    private static Boolean isExit = false;

    /**
     * 双击返回键退出
     *
     * @param context     上下文
     * @param showMsg     提示信息
     * @param exitWay     关闭应用方式
     * @param callback    退出前的处理
     */
    public static void exitByTwoClick(Context context, String showMsg, boolean exitWay, DoubleClickExitCallback callback) {
        // The first press shows showMsg and arms the flag for 2000 ms. A second press inside that
        // window runs callback, which must then be non-null. It kills the process only when
        // exitWay is true; otherwise closing is left to the caller.
        if (!isExit) {
            isExit = true;
            showToast(context, showMsg, Toast.LENGTH_SHORT);
            // 2秒后重置退出状态
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    // Cancelling after the single run ends the Timer's background thread.
                    timer.cancel();
                }
            }, 2000);
        } else {
            callback.execBeforeExit();
            if (exitWay) {
                System.exit(0);
            }
        }
    }

    /**
     * Toast显示提示信息
     */
    public static void showToast(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * Toast显示提示信息
     */
    public static void showToast(Context context, int msgId, int duration) {
        // Resolves the string resource first, then delegates to the String overload, so both show
        // the same bottom-aligned toast.
        showToast(context, context.getString(msgId), duration);
    }

}
