/*
 * Plays back a terminal's recorded positions over a time range on an AMap map. initView sends the
 * first history request with mHandler as the reply target, and GjMessageDataListener forwards
 * reply data to mHandler. mHandler appends each point to three parallel lists, asks for the next
 * page when a page is full, and starts playback once. drawLine runs a background thread that posts
 * a tick to mcHandler every drawLineTime milliseconds; each tick draws one segment and one marker
 * at index count and advances it, until addMark reaches the last point. The buttons pause, resume,
 * stop and change speed by flipping LineTag, playStat and suspendedTag, and marker info windows
 * parse the marker title and fill in a reverse-geocoded address.
 */
package com.obvonix.aizaixian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposFetchHistoryPos;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.Position;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.AMapUtil;
import com.obvonix.aizaixian.util.BaseActivityHandler;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.TimeUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 轨迹查看 
 */
public class TrajectoryActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.OnMarkerDragListener, AMap.OnMapLoadedListener,
        AMap.InfoWindowAdapter, View.OnClickListener, AMapLocationListener,
        LocationSource {

    private MapView mapView;
    private DialogShowUtil dialog;

    private AMap aMap;
    private UserInfo userInfo;
    private LocationManagerProxy mAMapLocationManager;

    private Context context;
    private GeocodeSearch geocoderSearch;
    private LatLonPoint latLonPoint = null;

    private TextView site;
    private TextView startBtn;
    private TextView suspendedBtn;
    private TextView refundBtn;
    private TextView nextBtn;
    private GjMessageDataListener gjListener;
    /**
     * Toggled on every marker click: true means the next click shows the info window, false means
     * it hides it. One flag is shared by all markers.
     */
    private boolean isShow = true;
    /**
     * Keeps the drawing thread looping and lets mcHandler draw. The two read it on different
     * threads, hence volatile. Pause, stop, reaching the last point and onDestroy clear it.
     */
    private volatile boolean LineTag = true;
    /** The thread that plays the track now; an older one ends at its next tick. */
    private volatile Thread drawThread;
    /**
     * Index in latLngsList of the next point to draw. mcHandler advances it on the main thread,
     * and the drawing thread reads it to stop past the last index.
     */
    private int count = 0;
    /**
     * Milliseconds between ticks, kept at 2000 / num: speed x1 gives 2000, x4 gives 500 and x10
     * gives 200.
     */
    private int drawLineTime = 2000;
    /**
     * Parallel to listPosition and fetList: index i in all three describes the same point, so a
     * tick can read all of them with one count.
     */
    private ArrayList<LatLng> latLngsList = new ArrayList<LatLng>();

    private String terminalId = "";
    private String endTime = "";
    /**
     * Built as date plus time with no separator added, so each time extra must bring its own
     * leading space for setStrForCalendar's "yyyy-MM-dd HH:mm:ss" pattern.
     */
    private String startTime1 = "";

    private List<Position> listPosition = new ArrayList<Position>();
    /**
     * Collects every point passed to drawLine's fitting loop and is never reset, so later fits
     * still include the earlier points.
     */
    private LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    /**
     * True until the first page with more than one point starts playback. It stops later pages
     * from restarting playback and limits the single-point branch to the first page.
     */
    private boolean startDraw = true;
    /**
     * Becomes true once any info window has been rendered. From then on, geocode replies update
     * the window's address text instead of moving the camera.
     */
    private boolean tag = false;
    /**
     * Latest formatted address from reverse geocoding, shown in the next info window that is
     * rendered.
     */
    private String addressName = "";
    /**
     * Holds, for each point, the page reply it came from, so a point can be matched to its
     * terminal id.
     */
    private List<IposFetchHistoryPos> fetList = new ArrayList<IposFetchHistoryPos>();
    /**
     * True while playback is paused or stopped, so the next play click resumes; false while
     * playing.
     */
    private boolean playStat = false;
    /**
     * When true, the next tick clears the map and sets it back to false.
     */
    private boolean refresh = false;
    private Toast mToast;
    /**
     * Playback speed multiplier, kept between 1 and 10 by the speed buttons.
     */
    private int num = 1;
    /**
     * Set by stop and by reaching the last point. The next play click then clears the map and
     * restarts from index 0.
     */
    private boolean suspendedTag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mapView receives onCreate with the saved state before initView reads its map.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trajectory_activity);
        context = this;
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
    }

    /**
     * Date part from the "startDate" extra. It is also put in front of the time of each follow-up
     * page request, so all pages share that day.
     */
    private String startTime;

    /**
     * 界面控件初始化，接收传递过来的信息，开启查询服务
     **/
    private void initView() {
        //接收传递过来的信息
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A null terminal id or date becomes empty before start and end are built by putting
            // the date in front of each time extra.
            Bundle bundle = getIntent().getExtras();
            terminalId = bundle.getString("terminalId");
            startTime = bundle.getString("startDate");
            if (terminalId == null) {
                terminalId = "";
            }
            if (startTime == null) {
                startTime = "";
            }
            startTime1 = startTime + bundle.getString("startTime");
            endTime = startTime + bundle.getString("endTime");
        }
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        userInfo = UserInfoUtil.getUserInfo(context);
        Button mBtnLeft = (Button) findViewById(R.id.btnLeft);
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setBackgroundResource(R.drawable.back_btn_selector);
        mBtnLeft.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.guiji);
        startBtn = (TextView) findViewById(R.id.trajectory_activity_start);
        suspendedBtn = (TextView) findViewById(R.id.trajectory_activity_suspended);
        refundBtn = (TextView) findViewById(R.id.trajectory_activity_last);
        nextBtn = (TextView) findViewById(R.id.trajectory_activity_next);
        startBtn.setOnClickListener(this);
        suspendedBtn.setOnClickListener(this);
        refundBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        //设置地图的显示状态
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12f));
        // The activity is its own location source, so the my-location layer calls activate and
        // deactivate on it.
        aMap.setLocationSource(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMap.setOnMarkerDragListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.clear();
        // Registered before the request goes out and removed in onDestroy.
        gjListener = new GjMessageDataListener(MessageType.FETCH_HISTORY_POS);
        mNetComm.addBDSCEventListener(gjListener);
        System.out.println("开始时间" + startTime1 + "结束时间" + endTime);
        // First page request, covering startTime1 to endTime.
        mNetComm.fetchHistoryPos(userInfo.userName, terminalId, setStrForCalendar(startTime1), setStrForCalendar(endTime), mHandler);
        dialog = new DialogShowUtil(context, getResources().getString(R.string.get_data));
        // Cancelling the loading dialog drops any queued timeout and result messages and closes
        // the screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHandler.removeMessages(MessageType.TIME_OUT);
                mHandler.removeMessages(MessageType.FETCH_HISTORY_POS);
                finish();
            }
        });
        dialog.dialogShow();
    }

    /**
     * 设置字符串为日历格式
     **/
    private Calendar setStrForCalendar(String strTime) {
        // Parses "yyyy-MM-dd HH:mm:ss", i.e. a date and a time such as "08:30:00" joined by one
        // space. A parse failure is only printed, which leaves strDate null for setTime.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date strDate = null;
        try {
            strDate = sdf.parse(strTime);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar strCalendar = Calendar.getInstance();
        strCalendar.setTime(strDate);
        return strCalendar;
    }


    /**
     * 点击事件驱动方法
     **/
    @Override
    public void onClick(View v) {
        // The speed buttons only change drawLineTime. The drawing thread reads it before each
        // sleep, so a new speed takes effect from the next tick.
        switch (v.getId()) {
            case R.id.btnLeft:   //退出轨迹查看界面
                finish();
                break;
            case R.id.trajectory_activity_last:       //减慢播放倍速
                if (num > 1) {
                    num--;
                    // For example, going from x3 to x2 sets 2000 / 2 = 1000 ms per point.
                    drawLineTime = 2000 / num;
                    showToast(context, "当前播放倍速为 X" + num, 100);
                } else {
                    showToast(context, "已达到最小播放速率", 100);
                }
                break;
            case R.id.trajectory_activity_start:      //播放轨迹
                System.out.println("轨迹回放===111===");
                // After a stop or the end of the track, the map is wiped and drawing restarts at
                // the first point.
                if (suspendedTag) {
                    aMap.clear();
                    suspendedTag = false;
                    count = 0;
                }
                options = new PolylineOptions();
                options.color(Color.rgb(69, 147, 184));
                options.width(getResources().getDimension(R.dimen.lines));
                options.setDottedLine(false);
                // playStat true means stopped, so this click resumes and shows the pause-style
                // background. Otherwise the click pauses.
                if (playStat) {   //设置播放按钮和暂停按钮
                    playStat = false;
                    LineTag = true;
                    startBtn.setBackgroundResource(R.drawable.stop_gj_selector);     //设置暂停的背景
                } else {
                    playStat = true;
                    LineTag = false;
                    startBtn.setBackgroundResource(R.drawable.play_guiji_btn_selector);  //设置播放的背景
                }
                System.out.println("轨迹回放======");
                // drawLine runs in both cases. It interrupts the old thread, and with LineTag
                // false the new thread exits at once, so a pause leaves no thread posting ticks.
                // At count 0 it also refits the camera to all points.
                drawLine();        //画轨迹
                break;
            case R.id.trajectory_activity_suspended:        //终止轨迹回放并清空地图
                // Stop returns to the first point and leaves playback paused. The drawing thread
                // sees LineTag false after its current sleep, and its last tick draws nothing.
                count = 0;
                playStat = true;
                LineTag = false;
                suspendedTag = true;
                startBtn.setBackgroundResource(R.drawable.play_guiji_btn_selector);
                aMap.clear();
                break;

            case R.id.trajectory_activity_next:       //快进按钮，最大可快十倍
                if (num < 10) {
                    num++;
                    // At x10 this gives 200 ms per point.
                    drawLineTime = 2000 / num;
                    showToast(context, "当前播放倍速为 X" + num, 100);
                } else {
                    showToast(context, "已达到最大播放速率", 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one Toast and only changes its text, so quick taps on the speed buttons replace the
     * message instead of queueing several.
     */
    public void showToast(Context context, String text, int duration) {

        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);

        } else {
            mToast.setText(text);

        }
        mToast.show();
    }


    /**
     * Forward geocoding is not used; getAddress issues only reverse lookups.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    /**
     * rCode 0 is treated as success. Before any info window has been rendered, the reply centres
     * the map on latLonPoint at zoom 15; afterwards it writes the address into the current
     * window's site field.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                if (tag) {
                    setTextShow("地址", addressName, site, 0);
                } else {
                    aMap.animateCamera(CameraUpdateFactory
                            .newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint),
                                    15));
                }
                aMap.setOnMarkerClickListener(this);
                aMap.setInfoWindowAdapter(this);
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location updates while the screen is in the background.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void deactivate() {
        // Releases the location manager. Setting it to null lets the next activate create a fresh
        // one.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    /**
     * Creates a manager and requests "lbs" updates only when none exists, so repeated activation
     * does not register twice.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener arg0) {
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(context);
            // 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 2000, 10, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // Clearing LineTag ends the drawing thread after its current sleep. Removing gjListener
        // stops further page replies from reaching this activity.
        super.onDestroy();
        mapView.onDestroy();
        LineTag = false;
        if (mHandler.hasMessages(MessageType.TIME_OUT)) {
            mHandler.removeMessages(MessageType.TIME_OUT);
        }
        mNetComm.removeBDSCEventListener(gjListener);
    }

    /**
     * 响应地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // The result comes back in onRegeocodeSearched, which checks tag to decide between showing
        // the address and moving the camera.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 点击marker时回调此方法
     **/
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Flips isShow on every click, whichever marker is tapped, so after one marker's window is
        // shown the next click on another marker hides instead. Returning false leaves the click
        // unconsumed for the map.
        if (!isShow) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        isShow = !isShow;
        return false;
    }


    /**
     * Returns null because getInfoWindow supplies the whole window view.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }


    /**
     * 生成一个view对象，并将位置的一些信息，传递给客户端
     **/
    @Override
    public View getInfoWindow(final Marker marker) {
        // Inflates a fresh view on each call and fills it from the marker's title. The map-click
        // listener set here replaces any earlier one, so a map tap hides only the window of the
        // last marker rendered.
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        render(marker, infoWindow);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
            }
        });
        return infoWindow;
    }

    /**
     * 获取客户端的位置信息，并控制情况客户端信息
     **/
    public void render(Marker marker, View view) {
        // Marker titles hold seven "&"-separated fields in the order the handler and addMark build
        // them: name, date, time, latitude, longitude, locate type and battery. Markers added in
        // this class all carry snippet "L", so the split runs for them.
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        String[] contentStr = null;
        if (!snippet.equals("I")) {
            contentStr = title.split("&");
        }
        // This local TextView named num hides the speed field num inside render.
        TextView num = ((TextView) view.findViewById(R.id.custom_num));// 编号
        TextView date = ((TextView) view.findViewById(R.id.custom_date));// 日期
        TextView time = ((TextView) view.findViewById(R.id.custom_time));// 时间
        // site keeps the view of the last rendered window, so a later geocode reply can write the
        // address into it.
        site = ((TextView) view.findViewById(R.id.custom_site));// 位置
        TextView type = ((TextView) view.findViewById(R.id.custom_type));// 定位方式
        TextView dianliang = ((TextView) view.findViewById(R.id.custom_dianliang));// 电量
        Button huifang = ((Button) view.findViewById(R.id.custom_huifang));// 回放
        Button jianting = ((Button) view.findViewById(R.id.custom_jianting));// 监听
        huifang.setVisibility(View.GONE);
        jianting.setVisibility(View.GONE);
        // Marks that an info window exists, so the geocode reply started next updates site instead
        // of moving the camera. Until that reply arrives, the window shows the previous
        // addressName.
        tag = true;
        System.out.println("获取的地址为" + contentStr[3] + "===" + contentStr[4]);
        LatLonPoint latLon = new LatLonPoint(Double.valueOf(contentStr[3]), Double.valueOf(contentStr[4]));
        getAddress(latLon);
        // Locate type "0" is shown as cell station and "1" as satellite; any other value is shown
        // unchanged.
        if (contentStr[5].equals("0")) {
            contentStr[5] = "基站";
        } else if (contentStr[5].equals("1")) {
            contentStr[5] = "卫星";
        }
        // Battery must be an integer string: "0" or less is shown as not obtained, and "85"
        // becomes "85%".
        if (Integer.valueOf(contentStr[6]) <= 0) {
            contentStr[6] = "未获取";
        } else {
            contentStr[6] = contentStr[6] + "%";
        }
        // Labels, values and views line up by index. The index also tells setTextShow how many
        // label characters to colour.
        String[] strTitle = {"名称", "日期", "地址", "定位方式", "电量"};
        String[] strContent = {contentStr[0], contentStr[1] + " " + contentStr[2], addressName, contentStr[5], contentStr[6]};
        TextView[] textView = {num, date, site, type, dianliang};
        for (int i = 0; i < strTitle.length; i++) {
            setTextShow(strTitle[i], strContent[i], textView[i], i);
        }
    }

    /**
     * 根据客户端信息进行字体颜色和大小的设置
     **/
    public void setTextShow(String title, String content, TextView textView, int num) {
        // Colours the label part of "label value": four characters at index 3, whose label "定位方式"
        // has four, and two characters otherwise. For example, "电量 85%" colours "电量".
        SpannableString sp = new SpannableString(title + " " + content);
        if (num == 3) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sp);
    }

    @Override
    public void onMapLoaded() {

    }


    /**
     * 监听infowindow的click事件
     **/
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * Stops updates after the first fix, so location is fetched once per activation.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        deactivate();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    /**
     * 主要Handler处理类，根据消息类型的不同，处理不同的响应事件
     **/
    private final BaseActivityHandler mHandler = new BaseActivityHandler(this) {

        // Every message dismisses the loading dialog before it is handled.
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MessageType.FETCH_HISTORY_POS:         //历史位置查询返回值
                    // A reply cancels the pending timeout message.
                    mHandler.removeMessages(MessageType.TIME_OUT);
                    fet = (IposFetchHistoryPos) msg.obj;
                    int resultCode = fet.getmResultCode();
                    System.out.println("结果码" + resultCode);

                    // Result code 1 is the only success value. Any other code, or a page with no
                    // points, shows the no-data toast.
                    if (resultCode == 1) {
                        if (fet.getmPositions() != null && fet.getmPositions().size() > 0) {
                            System.out.println("历史===轨迹数据" + fet.getmPositions().size());
                            // A single point on the first page gets only a start marker titled with
                            // the raw terminal id, with no line and no playback; a later page
                            // of one point joins the track.
                            if (fet.getmPositions().size() == 1 && startDraw) {   // 只有一个坐标点
                                LatLng latlng = new LatLng(fet.getmPositions().get(0).Latitude, fet.getmPositions().get(0).Longitude);
                                LatLonPoint point = new LatLonPoint(fet.getmPositions().get(0).Latitude, fet.getmPositions().get(0).Longitude);
                                aMap.animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(
                                                AMapUtil.convertToLatLng(point), 15));
                                aMap.addMarker(new MarkerOptions()
                                        .position(latlng)
                                        .title(fet.getmTerminalId() + "&" + fet.getmPositions().get(0).LocateDate + "&" + fet.getmPositions().get(0).LocateTime + "&" + fet.getmPositions().get(0).Latitude
                                                + "&" + fet.getmPositions().get(0).Longitude + "&" + fet.getmPositions().get(0).LocateType
                                                + "&" + fet.getmPositions().get(0).Battery)
                                        .snippet("L")
                                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                                                R.drawable.ico_start)))
                                        .perspective(true)
                                        .draggable(true));
                            } else {           // 多个坐标点

                                // Appends this page after the earlier pages, so a running playback
                                // continues into newly fetched points.
                                for (int i = 0; i < fet.getmPositions().size(); i++) {
                                    listPosition.add(fet.getmPositions().get(i));
                                    fetList.add(fet);
                                    LatLng latlng = new LatLng(fet.getmPositions().get(i).Latitude, fet.getmPositions().get(i).Longitude);
                                    latLngsList.add(latlng);
                                }

                                // Reverse-geocodes the first point of the whole track. While tag
                                // is false, the reply moves the camera there.
                                latLonPoint = new LatLonPoint(listPosition.get(0).Latitude, listPosition.get(0).Longitude);
                                getAddress(latLonPoint);
                                System.out.println("时间格式===" + fet.getmPositions().get(fet.getmPositions().size() - 1).LocateTime);
                                // 一次最多返回255个点，满额时从最后一个点的下一分钟继续查询
                                if (fet.getmPositions().size() == 255) {
                                    // The last point's LocateTime is passed through TimeUtil with
                                    // 60000 ms added and formatted back, then the date from
                                    // startTime is put in front. The next page therefore starts
                                    // one minute after this page's last point and runs to the same
                                    // endTime.
                                    String LocateDate = fet.getmPositions().get(fet.getmPositions().size() - 1).LocateTime;
                                    long time = TimeUtil.getLongTime(LocateDate)+60000;
                                    String strTime = TimeUtil.getStrTime(time);
                                    String strTime1 = startTime + " " + strTime;
                                    System.out.println("开始时间格式=11==" + LocateDate + "======" + strTime1);
                                    mNetComm.fetchHistoryPos(userInfo.userName, terminalId, setStrForCalendar(strTime1), setStrForCalendar(endTime), mHandler);
                                }
                                // Playback starts on the first page with more than one point.
                                // Later pages only extend the lists the running thread already
                                // walks.
                                if (startDraw) {
                                    options = new PolylineOptions();
                                    options.color(Color.rgb(69, 147, 184));
                                    options.width(getResources().getDimension(R.dimen.lines));
                                    options.setDottedLine(false);
                                    LineTag = true;
                                    drawLine();
                                    startDraw = false;
                                }
                            }
                        } else {
                            Toast.makeText(context, "暂无轨迹数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "暂无轨迹数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MessageType.TIME_OUT:

                    // A timeout drops any result still queued, so it is not processed after the
                    // timeout toast.
                    mHandler.removeMessages(MessageType.FETCH_HISTORY_POS);
                    Toast.makeText(context,
                            getResources().getString(R.string.request_timeout),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Runs on the thread that created the activity and draws one step for each what 1001 tick.
     * 1003 and any other value fall through.
     */
    public Handler mcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    try {
                            // A tick that arrives after a pause or stop draws nothing.
                            if (LineTag) {
                                options = new PolylineOptions();
                                options.color(Color.rgb(69, 147, 184));
                                options.width(getResources().getDimension(R.dimen.lines));
                                options.setDottedLine(false);
                                System.out.println("画线的经纬度" + latLngsList.get(count).latitude + "====" + latLngsList.get(count).longitude);
                                // Each step adds a separate two-point polyline from the previous
                                // point to the current one; at count 0 it holds only the first
                                // point. For example, count 3 joins points 2 and 3, marks point 3,
                                // then count becomes 4.
                                if (latLngsList != null && latLngsList.size() > 0) {
                                    if (count > 0) {
                                        options.add(latLngsList.get(count - 1));
                                    }
                                    options.add(latLngsList.get(count));
                                    polyline = aMap.addPolyline(options);
                                    LatLng latlng2 = new LatLng(latLngsList.get(count).latitude, latLngsList.get(count).longitude);
                                    addMark(latlng2, fetList.get(count).mTerminalId, listPosition.get(count), count);
                                    // If the new point falls outside the visible box, the camera
                                    // is recentred on it while keeping zoom, tilt and bearing.
                                    boolean flag = getMapLatLng(latlng2);
                                    if (!flag) {
                                        float zoom = aMap.getCameraPosition().zoom;
                                        float tilt = aMap.getCameraPosition().tilt;
                                        float bearing = aMap.getCameraPosition().bearing;
                                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng2, zoom, tilt, bearing)));
                                    }
                                    // When addMark has just handled the last index, it has already
                                    // set count to 0, so this leaves count at 1. suspendedTag then
                                    // makes the next play click reset it.
                                    count++;
                                }
                            }
                            if (refresh) {
                                aMap.clear();
                                refresh = false;
                            }
                        } catch (Exception e) {
                            // Any exception in a tick, such as an index past the end of the lists,
                            // is printed and that tick is skipped.
                            System.out.println("轨迹的异常信息为" + e.toString());
                        }
                    break;
            }
        }
    };

    /**
     * Registered in initView and removed in onDestroy. It listens for FETCH_HISTORY_POS events and
     * forwards their data to mHandler.
     */
    private class GjMessageDataListener extends MessageDataListener {
        public GjMessageDataListener(byte tagMessageType) {
            super(tagMessageType);
        }

        @Override
        public void dataEvent(BDSCEvent evt) {
            // Hands the event data to mHandler, so the result is processed on the
            // handler's thread rather than the listener's.
            Message msg = new Message();
            msg.what = MessageType.FETCH_HISTORY_POS;
            msg.obj = evt.getEventData();
            mHandler.sendMessage(msg);
        }

    }

    /**
     * polyline holds the last segment added, options is rebuilt for each segment, and fet is the
     * last page reply received.
     */
    private Polyline polyline;
    private PolylineOptions options;
    private IposFetchHistoryPos fet;


    /**
     * 根据坐标位置绘制轨迹
     **/
    public void drawLine() {
        // 设置所有maker显示在View中
        if (count == 0) {
            // Moves the camera after each point, so the final move fits all points, plus any from
            // earlier fits, with 200 px padding. This runs only when playback starts from the
            // first point.
            if (latLngsList != null && latLngsList.size() > 0) {
                for (int i = 0; i < latLngsList.size(); i++) {
                    LatLng southwest = new LatLng(latLngsList.get(i).latitude, latLngsList.get(i).longitude);
                    LatLngBounds latLngBounds = bounds.include(southwest)
                            .build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));
                }
            }
        }
        // Each call ends the thread that played before and starts a new one that posts one tick
        // per drawLineTime while LineTag is true, and stops itself once count passes the last
        // index. Interruption posts what 1003, which mcHandler ignores.
        if (drawThread != null) {
            drawThread.interrupt();
        }
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The identity check lets a replaced thread quit even while LineTag is still true.
                while (LineTag && drawThread == Thread.currentThread()) {
                    System.out.println("正在画线。。。。。11" + count);
                    Message msg = new Message();
                    try {
                        Thread.sleep(drawLineTime);
                        msg.what = 1001;

                    } catch (InterruptedException e) {
                        msg.what = 1003;
                        e.printStackTrace();
                    }
                    mcHandler.sendMessage(msg);
                    // Stops the loop once count passes the last index; with 10 points, that is
                    // when count reaches 10.
                    if (latLngsList != null && count > latLngsList.size() - 1) {
                        LineTag = false;
                        System.out.println("正在画线11111。。。。。");
                    }
                }
            }
        });
        drawThread.start();
    }

    /**
     * 在轨迹上用图标标出相关信息
     **/
    public void addMark(LatLng latlng, String strName, Position position, int index) {
        // The display name is the nickname of the terminal in Configs.Terminals whose id equals
        // strName, or its id when the nickname is empty. With no match, the name stays empty. The
        // title fields follow the order that render splits them in.
        System.out.println("画线的经纬度Count" + index + "=====" + latLngsList.size() + "====" + fetList.size());
        List<Terminal> list = Configs.Terminals;
        String name = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
            	if (list.get(i).getTerminalId().equals(strName)) {
					if (!list.get(i).getChildrenNickname().equals("")) {//设置终端名称的显示
						name = list.get(i).ChildrenNickname;
					} else {
						name = list.get(i).getTerminalId();
					}
				}
            }
        }
        // The first point gets the start icon, the last point gets the goal icon and ends
        // playback, and points in between get the in-progress icon. Later pages grow latLngsList,
        // so the last index is judged by its size at this tick.
        if (index == 0) {   //第一个Marker的样式
            System.out.println("画线的经纬度Count1111" + index);
            aMap.addMarker(new MarkerOptions()
                    .position(latlng)
                    .title(name + "&" + position.LocateDate + "&" + position.LocateTime + "&" + position.Latitude
                            + "&" + position.Longitude + "&" + position.LocateType
                            + "&" + position.Battery)
                    .snippet("L")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ico_start)))
                    .perspective(true)
                    .draggable(true));
        } else if (index == latLngsList.size() - 1) {    //最后一个Marker的样式
            aMap.addMarker(new MarkerOptions()
                    .position(latlng)
                    .title(name + "&" + position.LocateDate + "&" + position.LocateTime + "&" + position.Latitude
                            + "&" + position.Longitude + "&" + position.LocateType
                            + "&" + position.Battery)
                    .snippet("L")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ico_goal)))
                    .perspective(true)
                    .draggable(true));
            // Sets the same state as the stop button but keeps the map, so the finished track
            // stays visible until the next play click.
            count = 0;
            playStat = true;
            LineTag = false;
            suspendedTag = true;
            startBtn.setBackgroundResource(R.drawable.play_guiji_btn_selector);
        } else {   //轨迹播放过程中的样式
            aMap.addMarker(new MarkerOptions()
                    .position(latlng)
                    .title(name + "&" + position.LocateDate + "&" + position.LocateTime + "&" + position.Latitude
                            + "&" + position.Longitude + "&" + position.LocateType
                            + "&" + position.Battery)
                    .snippet("L")
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ico_choosess)))
                    .perspective(true)
                    .draggable(true));
        }
    }

    /**
     * 回放时将地图显示在屏幕中
     *
     * @param LatLng 要判断的坐标点
     * @return 坐标点是否在当前可见区域内
     */

    public boolean getMapLatLng(LatLng LatLng) {
        // Treats the visible region as a box: bottom from nearLeft, top from farLeft, left from
        // nearLeft and right from nearRight. Comparisons are strict, so a point on an edge counts
        // as outside; for example, with latitudes 30.0 to 30.1, a point at latitude 30.1 returns
        // false.
        boolean flag = false;
        List<LatLng> mapLatLngList = new ArrayList<LatLng>();
        mapLatLngList.clear();
        Projection projection = aMap.getProjection();
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        mapLatLngList.add(visibleRegion.nearLeft);
        mapLatLngList.add(visibleRegion.nearRight);
        mapLatLngList.add(visibleRegion.farRight);
        mapLatLngList.add(visibleRegion.farLeft);
        double maplatLeft = visibleRegion.nearLeft.latitude;
        double maplatRight = visibleRegion.farLeft.latitude;
        double maplngLeft = visibleRegion.nearLeft.longitude;
        double maplngRight = visibleRegion.nearRight.longitude;
        if (LatLng.latitude > maplatLeft
                && LatLng.latitude < maplatRight
                && LatLng.longitude > maplngLeft && LatLng.longitude < maplngRight) {
            flag = true;
        }
        return flag;
    }
}
