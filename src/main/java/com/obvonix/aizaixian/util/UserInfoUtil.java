/*
 * Keeps login details, a list of timed parameter strings, a selected list position and a message
 * id in the private "SETTING_INFO" preferences, plus a version number in "LocalInfo". The
 * timed-parameter methods read the whole list with getTimedParams, change it in memory and write
 * it back with rememberTimedParams, which stores it as one '#'-joined string. Every write uses
 * commit, so it reaches storage before the method returns.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvonix.aizaixian.bean.UserInfo;

import java.util.ArrayList;

public class UserInfoUtil {
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = "com.obvonix.aizaixian.util.UserInfoUtil";


    /**
     * 检查数据库是否升级
     */
    public static boolean checkDatabaseUpgrade(Context context) {
        boolean upgraded = false;
        // The stored version defaults to 0, so on first run it differs from DATABASE_VERSION and
        // the method returns true once. It then stores the current number, so later calls return
        // false until DATABASE_VERSION changes. Any mismatch, lower or higher, counts as an
        // upgrade.
        int version = context.getSharedPreferences("LocalInfo", Context.MODE_PRIVATE).getInt("Version", 0);

        if (DATABASE_VERSION != version) {
            SharedPreferences.Editor save = context.getSharedPreferences("LocalInfo", Context.MODE_PRIVATE).edit();
            save.putInt("Version", DATABASE_VERSION);
            save.commit();
            upgraded = true;
        }

        return upgraded;
    }

    /**
     * 登录界面记住用户信息
     *
     * @param context
     * @param userInfo 用户信息
     */
    public static void rememberUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        System.out.println("SP经纬度==11" +userInfo.Latitude+"==="+userInfo.Longitude);
        // Writes all five login fields in one commit, replacing whatever was stored before.
        setting.edit().putString("USERNAME", userInfo.userName).putString("PASSWORD", userInfo.passWord).putString("NICKNAME", userInfo.nickName)
                .putString("LATITUDE", userInfo.Latitude).putString("LONGITUDE", userInfo.Longitude).commit();
    }

    /**
     * 记住定时参数设置信息
     *
     * @param context
     * @param timedParams 定时参数设置信息列表
     */
    public static void rememberTimedParams(Context context, ArrayList<String> timedParams) {
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        String result;
        StringBuilder sb = new StringBuilder("");

        // A null list is stored as an empty string, the same as an empty list.
        if (null != timedParams) {
            for (String str : timedParams) {
                // Entries must not contain '#', because getTimedParams splits on it. For example,
                // ["a","b"] is built as "#a#b" and stored as "a#b".
                sb.append("#");
                sb.append(str);
            }
        }

        result = sb.toString();

        // Remove '#' of the leading character
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(1);
        }

        CommonUtils.printLogInfo(TAG, "rememberTimedParams", result);
        setting.edit().putString("TIMED_PARAMS", result).commit();
    }

    /**
     * 获取定时参数设置信息
     *
     * @param context
     * @return 定时参数设置信息列表
     */
    public static ArrayList<String> getTimedParams(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO", Context.MODE_PRIVATE);
        String data = setting.getString("TIMED_PARAMS", "");

        if (!TextUtils.isEmpty(data)) {
            // split drops trailing empty strings, so stored "a#b#" reloads as ["a","b"]. Empty
            // stored data gives an empty list, never null.
            for (String str : data.split("#")) {
                result.add(str);
            }
        }

        CommonUtils.printLogInfo(TAG, "getTimedParams", result.toString());
        return result;
    }

    /**
     * 移除定时参数设置信息
     *
     * @param context
     */
    public static void removeTimedParam(Context context, String timedPara) {
        ArrayList<String> result = getTimedParams(context);

        // Remove timed param
        if (null != result && !result.isEmpty()) {
            // Removes only the first entry equal to timedPara. The list is written back even when
            // nothing matched, but nothing is written when the stored list is already empty.
            if (result.contains(timedPara)) {
                result.remove(timedPara);
            }

            rememberTimedParams(context, result);
        }
    }

    /**
     * 添加定时参数设置信息
     *
     * @param context
     */
    public static void addTimedParam(Context context, String timedPara) {
        ArrayList<String> result = getTimedParams(context);

        // Add timed param
        if (null != result) {
            // Appends without checking for duplicates, so the same string can be stored twice.
            result.add(timedPara);
            rememberTimedParams(context, result);
        }
    }

    /**
     * 修改定时参数设置信息
     *
     * @param context
     */
    public static void setTimedParam(Context context, String oldTimedPara, String newTimedPara) {
        ArrayList<String> result = getTimedParams(context);

        // Set new timed param, only if the old one is stored
        if (null != result) {
            // Replaces only the first equal entry, and writes nothing when oldTimedPara is not
            // stored.
            int index = result.indexOf(oldTimedPara);
            if (index >= 0) {
                result.set(index, newTimedPara);
                rememberTimedParams(context, result);
            }
        }
    }

    /**
     * 获得用户信息
     *
     * @param context
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO", Context.MODE_PRIVATE);
        // Missing keys come back as "", so a user who was never saved gives a UserInfo holding
        // empty strings rather than nulls.
        userInfo.userName = setting.getString("USERNAME", "");
        userInfo.passWord = setting.getString("PASSWORD", "");
        userInfo.nickName = setting.getString("NICKNAME", "");
        userInfo.Latitude = setting.getString("LATITUDE", "");
        userInfo.Longitude = setting.getString("LONGITUDE", "");
        System.out.println("SP经纬度111" +userInfo.Latitude+"==="+userInfo.Longitude);
        return userInfo;
    }

    /**
     * 清除用户信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        // 去除记住的用户名和密码
        setting.edit().remove("USERNAME").remove("PASSWORD").remove("NICKNAME").remove("REMPWD").commit();
    }

    /**
     * 记住是否记录了密码
     *
     * @param context
     * @param remPwd 是否记住密码
     */
    public static void rememberPwd(Context context, Boolean remPwd) {
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        // remPwd is unboxed here, so passing null throws NullPointerException.
        setting.edit().putBoolean("REMPWD", remPwd).commit();
    }

    /**
     * 记住昵称
     *
     * @param context
     * @param nickname 昵称
     */
    public static void rememberNickname(Context context, String nickname) {
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        setting.edit().putString("NICKNAME", nickname).commit();
    }

    /**
     * 获取是否记住了密码
     *
     * @param context
     */
    public static Boolean getPwdTag(Context context) {
        Boolean remPwd = false;

        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        // Returns false when nothing has been stored yet.
        remPwd = setting.getBoolean("REMPWD", false);

        return remPwd;
    }

    /**
     * 记录终端列表选中的位置角标
     *
     * @param context
     * @param position
     */
    public static void rememberPosition(Context context, int position) {
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        setting.edit().putInt("POSITION", position).commit();
    }


    /**
     * 获取计入的位置角标
     *
     * @param context
     * @return 位置角标
     */
    public static int getPosition(Context context) {
        int res = 0;
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO", Context.MODE_PRIVATE);
        // Returns 0 both for a stored 0 and when no position was ever saved.
        res = setting.getInt("POSITION", 0);

        return res;
    }

    /**
     * 记录消息列表选中的消息的ID
     *
     * @param context
     * @param nid
     */
    public static void rememberNoticeId(Context context, int nid) {
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO",
                Context.MODE_PRIVATE);
        setting.edit().putInt("NOTICEID", nid).commit();
    }

    /**
     * 获取消息列表选中的消息的ID
     *
     * @param context
     * @return 消息列表选中的消息的ID
     */
    public static int getNoticeId(Context context) {
        int res = 0;
        SharedPreferences setting = context.getSharedPreferences("SETTING_INFO", Context.MODE_PRIVATE);
        // Uses the same 0 default as getPosition, so an id that was never set reads as 0.
        res = setting.getInt("NOTICEID", 0);

        return res;
    }


}
