/*
 * Holds app-wide constants and mutable static state: storage paths, broadcast action strings,
 * charset names, server ports, preference keys, date formats, result codes and timing values. Its
 * public static fields, such as login, User_Id, Terminals and the LatLng lists, are shared by the
 * whole process with no locking. Whatever code writes them has to run before readers rely on the
 * values.
 */
package com.obvonix.aizaixian.bean;

import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Configs {
    /**
     * Built once, when the class loads, from the external storage root at that moment.
     */
    public final static String FILE_PATH = Environment.getExternalStorageDirectory() + "/aizaixian/";
    /**
     * Relative to the storage root; callers prepend the root, as MyAdapter does for voice clips.
     */
    public final static String VOICE_PATH = "/aizaixian/audio/";
    public static Uri cameraUri = null;
    /**
     * 5 * 60 = 300; it is a plain static, so any code can change the current value.
     */
    public static int CurReportedFraquency = 5 * 60;
    public static int mCurIndex = 0;


    public static final String ACTION_CHANGE_LEAVE_STATE = "com.obvonix.aizaixian.action.CHANGE_LEAVE_STATE";
    public static final String ACTION_UPDATE_NICK = "com.obvonix.aizaixian.action.UPDATE_NICK";
    public static final String ACTION_RECEIVE_MESSAGE = "com.obvonix.aizaixian.action.RECEIVE_MESSAGE";
    public static final String ACTION_NOTIFY_POSITION_INFO = "com.obvonix.aizaixian.action.NOTIFY_POSITION_INFO";
    public static final String ACTION_NOTIFY_SCHOOL_INFO = "com.obvonix.aizaixian.action.NOTIFY_SCHOOL_INFO";

    public final static String CHARSET_UTF8 = "UTF-8";
    public final static String CHARSET_GBK = "GBK";
    public final static String CHARSET_GB2312 = "GB2312";

    public final static String HOST = "203.0.113.67";
    public final static int PORT_VERSION_1 = 8888;
    public final static int PORT_VERSION_2 = 8011;
    public final static int PORT_VERSION_3 = 8889;

    public final static String REMPWD = "REMPWD";
    public final static String USERNAME = "USERNAME";
    public final static String USERID = "USERID";
    public final static String PASSWORD = "PASSWORD";
    public final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public final static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * These result codes start at 1001 and are separate from the 0 and 1 fetch codes below.
     */
    public final static int FAIL = 1002;
    public final static int SUCCESS = 1001;
    public final static int ERROR = 1003;
    public final static int FETCH_SUCCESS = 1;
    public final static int FETCH_ERROR = 0;

    public final static String LONGITUDE = "LONGITUDE";
    public final static String LATITUDE = "LATITUDE";

    public final static String POSITION = "POSITION";
    public final static String NOTICEID = "NOTICEID";
    public final static String NICKNAME = "NICKNAME";
    public static final String DEFAULT_TIMED_PARAMS = "00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00";
    public static final String SETTING_INFO = "SETTING_INFO";
    public static final String TIMED_PARAMS = "TIMED_PARAMS";
    /**
     * Has twelve %s slots, so String.format needs twelve arguments or throws
     * MissingFormatArgumentException.
     */
    public static final String TIMED_PARAMS_FORMAT = "01,%s,%s,00,%s,%s,00,00,3C,01,%s,%s,00,%s,%s,00,00,3C,01,%s,%s,00,%s,%s,00,00,3C";
    public static final String HEARTBEAT_SERVICE_NAME = "HeartBeatService";
    public static final int HEARTBEAT_FREQUENCY = 1000 * 60;
    public static final int MIN_DURATION = 5 * 60;
    public final static int TIME_OUT = 15000;
    /**
     * Null until some code assigns it, so readers must check it first.
     */
    public static SparseArray<String> ResultCode;
    public static int User_Id = 0;
    public static boolean login = false;
    public static int lastPid = 0xFFFF;
    public static int design_version = 0;
    public static ArrayList<Terminal> Terminals = new ArrayList<Terminal>();
    public static List<LatLng> latLngList = new ArrayList<LatLng>();
    public static List<LatLng> msgList = new ArrayList<LatLng>();

    /**
     * Null until set.
     */
    public static SafeArea safeAreas;
}
