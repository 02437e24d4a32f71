/*
 * Shows the user's tracking terminals on an AMap map and runs three popups for them: track
 * playback, remote listening and a real-time position request. Network requests go through
 * mNetComm. Each reply reaches a MessageDataListener subclass that posts it to mHandler, which
 * updates the map or popup and cancels the matching timeout message. Terminal markers carry their
 * details in an '&'-joined title that render splits when an info window opens. render also stores
 * the terminal id and SIM number that the popups read later, so a marker must be opened before
 * playback or listening is used. The device's own fix is taken once through the LocationSource
 * callbacks and drawn as a marker titled "I".
 */
package com.obvonix.aizaixian.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.TrajectoryActivity;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposFetchCurPos;
import com.obvonix.aizaixian.bean.IposMonitor;
import com.obvonix.aizaixian.bean.IposRequestPosition;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.TerPhotoBean;
import com.obvonix.aizaixian.bean.Terminal;
import com.obvonix.aizaixian.bean.TerminalSpinnerItem;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.util.AMapUtil;
import com.obvonix.aizaixian.util.BaseFragmentHandler;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.util.DialogShowUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;
import com.obvonix.aizaixian.util.ViewToBitMap;
import com.obvonix.aizaixian.view.SingleChoicePopupWindow;
import com.obvonix.aizaixian.wheel.JudgeDate;
import com.obvonix.aizaixian.wheel.ScreenInfo;
import com.obvonix.aizaixian.wheel.WheelHuiFang;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * Implements the map, geocoder, location and camera callbacks itself, so initComponents registers
 * this one object for each of them. The map calls activate and deactivate here when its location
 * layer starts and stops.
 */
public class TrackFragment extends BaseFragment implements OnGeocodeSearchListener, OnMarkerClickListener, OnInfoWindowClickListener,
		OnMarkerDragListener, OnMapLoadedListener, InfoWindowAdapter, OnClickListener, AMapLocationListener, LocationSource, CancelableCallback {
	private MapView mapView;
	private AMap aMap;
	private View mView = null;
	/**
	 * Used only in initPopwindowTrack, to parse today's formatted date back into the picker's
	 * starting calendar.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private DialogShowUtil dialog;

	private PopupWindow popupWindow = null;
	private TextView tvSatellite, tvPlain, tv3d, site;

	private ImageView location, request_location;
	private GeocodeSearch geocoderSearch;
	/**
	 * Latest reverse-geocoded address. render fills the address row from it before a new lookup
	 * returns, so it may belong to the previously opened marker until onRegeocodeSearched replaces
	 * it.
	 */
	private String addressName = "";
	private Context context;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Terminals from the last successful position fetch; the locate button refits the camera to
	 * them without redrawing markers.
	 */
	private ArrayList<Terminal> locationData;
	/**
	 * Replaced by the stored user in onCreateView. Its Latitude and Longitude are strings,
	 * rewritten from the first fetched terminal or from the device fix and then persisted, and
	 * onResume centers the map on them.
	 */
	private UserInfo userInfo = new UserInfo();
	private GjMessageDataListener fetechPosListener;
	private OnLocationChangedListener gpsPosListener;
	/**
	 * Set by render and cleared after the first reverse-geocode result is written into site, so
	 * later results cannot overwrite the info window until another marker is rendered.
	 */
	private boolean tag = false;
	/**
	 * Rebuilt at the start of each addMarkersToMap call, so the bounds of earlier fetches do not
	 * widen the view.
	 */
	private LatLngBounds.Builder bounds = new LatLngBounds.Builder();
	private SmsManager smsManager;
	private PendingIntent mSendPI;
	private PendingIntent mDeliverPI;
	private MonitorListener monitorListener;
	private RequestPositionListener requestPositionListener;
	private MyServiceReceiver mReceiver01;
	private MyServiceReceiver mReceiver02;
	private TextView content, request_content;
	/**
	 * Each action string serves both as a PendingIntent action and as a receiver filter, so the
	 * two uses must stay equal.
	 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	/**
	 * Holds the four authorizer numbers of the terminal whose id is terminalsId. It is cleared and
	 * refilled only when such a terminal is found in Configs.Terminals; otherwise the previous
	 * contents remain.
	 */
	private List<String> listPhone = new ArrayList<String>();
	/**
	 * The device's own line number from TelephonyManager, which may be null or empty. Before it is
	 * compared with authorizer numbers it is cut to its last 11 characters, so a 14-character
	 * value with a country prefix loses its first 3 characters.
	 */
	private String phoneNumber = "";
	/**
	 * Two-step state of the listen start button: false means the next click sends the command,
	 * true means the next click closes the popup.
	 */
	private boolean msgTag = false;
	private PopupWindow popupWindow1;
	/**
	 * Whether the playback popup currently shows the hour range; the start button passes !more to
	 * the wheel's time getters.
	 */
	private boolean more = false;
	private LayoutInflater nInflater;
	/**
	 * SIM number of the marker rendered last, taken from title field 7. It is the literal "null"
	 * when no SIM is known, and sendSms checks for that value.
	 */
	private String phoneNum;
	/**
	 * Terminal id of the marker rendered last, taken from title field 8; playback, the authorizer
	 * checks and Monitor all use it.
	 */
	private String terminalsId;
	/**
	 * Start buttons of the listen and position popups. They are hidden while a request is
	 * outstanding and shown again by every reply, timeout or close path.
	 */
	private Button monitor_start, reruest_pos_start;
	private UpdateNicknameReceiver updateNicknameReceiver;
	private ScheduledFuture<?> mFuture;
	EditText txttime;
	WheelHuiFang wheelHuiFang;

	// 点击选择宝贝
	private ArrayList<TerminalSpinnerItem> mData;
	// 标示宝贝列表的当前索引
	private int mCurIndex = -1;
	// 定位宝贝popupWindow
	private SingleChoicePopupWindow mPopupWindow;
	/**
	 * Shows the nickname of the selected chooser item, written by renderData. The selected index
	 * mCurIndex, which is -1 until the first renderData, picks the terminal sent in the position
	 * request.
	 */
	private TextView tvChoseBaby;

	/**
	 * Runs reply and timeout messages on the handler's thread. Each reply removes its pending
	 * timeout, and each timeout removes the pending reply and its listener. The pairs are
	 * FETCH_CUR_POS with TIME_OUT, MONITOR with TIME_OUT2 and REQUEST_POSITION with TIME_OUT3, so
	 * only whichever message arrives first is acted on. Any progress dialog is closed first.
	 */
	private final BaseFragmentHandler mHandler = new BaseFragmentHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (null != dialog) {
				dialog.dialogDismiss();
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageType.FETCH_CUR_POS:
				mHandler.removeMessages(MessageType.TIME_OUT);
				IposFetchCurPos fet = (IposFetchCurPos) msg.obj;
				int resultCode = fet.getmResultCode();
				// Result code 1 is success; any other code shows the server's message in a toast.
				if (resultCode == 1) {
					// Stops device location updates before clearing, so a late fix cannot wipe the
					// terminal markers drawn next. The clear also removes the own-location marker.
					deactivate();
					aMap.clear();

					if (fet.getmTerminals() != null && fet.getmTerminals().size() > 0) {
						System.out.println("=========5555======" + fet.getmTerminals().get(0).getPositionWay().Latitude + "=="
								+ fet.getmTerminals().get(0).getPositionWay().Longitude);
						locationData = fet.getmTerminals();
						addMarkersToMap(locationData, true);
						// The first terminal's coordinates become the stored user position, which
						// onResume centers on at the next start.
						userInfo.Latitude = fet.getmTerminals().get(0).getPositionWay().Latitude + "";
						userInfo.Longitude = fet.getmTerminals().get(0).getPositionWay().Longitude + "";
						UserInfoUtil.rememberUserInfo(context, userInfo);
					} else {
						Toast.makeText(context, "暂无定位数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, fet.getmResultMessage(), Toast.LENGTH_SHORT).show();
				}
				break;

			case MessageType.TIME_OUT:
				mHandler.removeMessages(MessageType.FETCH_CUR_POS);
				Toast.makeText(context, getResources().getString(R.string.request_pos_timeout), Toast.LENGTH_SHORT).show();
				break;

			case MessageType.MONITOR:
				mHandler.removeMessages(MessageType.TIME_OUT2);
				// The listener is removed as soon as a reply arrives, and the start button is
				// shown again whatever the result.
				mNetComm.removeBDSCEventListener(monitorListener);
				monitor_start.setVisibility(View.VISIBLE);
				IposMonitor iposMonitor = (IposMonitor) msg.obj;
				int result = iposMonitor.getmResultCode();
				if (result == 1) {
					content.setText(getResources().getString(R.string.monitor_waiting));
				} else {
					Toast toast = Toast.makeText(context, iposMonitor.getmResultMessage(), Toast.LENGTH_SHORT);
					toast.setMargin(0, (float) 0.4);
					toast.show();
					// A failed server request falls back to SMS: sendSms(false) shows the failure
					// text and arms the start button to send the command by SMS.
					sendSms(false);
				}
				break;
			case MessageType.REQUEST_POSITION:
				mHandler.removeMessages(MessageType.TIME_OUT3);
				mNetComm.removeBDSCEventListener(requestPositionListener);
				IposRequestPosition obj = (IposRequestPosition) msg.obj;
				int result1 = obj.getmResultCode();
				reruest_pos_start.setVisibility(View.VISIBLE);
				if (result1 == 1) {
					// Success closes the request popup. Failure keeps it open and re-arms the
					// button under the confirm prompt.
					popupWindow2.dismiss();
					Toast toast = Toast.makeText(context, "请求实时位置成功\r\n" + "终端将会在两分钟内更新位置，请耐心等待", Toast.LENGTH_LONG);
					toast.setMargin(0, (float) 0.5);
					toast.show();
				} else {
					Toast toast = Toast.makeText(context, obj.getmResultMessage(), Toast.LENGTH_SHORT);
					toast.setMargin(0, (float) 0.4);
					toast.show();
					request_content.setText("确定请求该终端的实时位置吗?");
					start_request_pos = true;
				}
				break;
			case MessageType.TIME_OUT2:
				// The timeout mirrors the failure path of MONITOR, including the SMS fallback.
				mHandler.removeMessages(MessageType.MONITOR);
				mNetComm.removeBDSCEventListener(monitorListener);
				monitor_start.setVisibility(View.VISIBLE);
				Toast toast = Toast.makeText(context, getResources().getString(R.string.request_timeout), Toast.LENGTH_SHORT);
				toast.setMargin(0, (float) 0.4);
				toast.show();
				sendSms(false);
				break;
			case MessageType.TIME_OUT3:
				// The timeout resets the request popup the same way a failed reply does.
				mHandler.removeMessages(MessageType.REQUEST_POSITION);
				mNetComm.removeBDSCEventListener(requestPositionListener);
				Toast toast1 = Toast.makeText(context, getResources().getString(R.string.request_timeout), Toast.LENGTH_SHORT);
				toast1.setMargin(0, (float) 0.4);
				toast1.show();
				reruest_pos_start.setVisibility(View.VISIBLE);
				request_content.setText("确定请求该终端的实时位置吗?");
				start_request_pos = true;
				break;
			default:
				break;
			}
		}
	};
	private PopupWindow popupWindow2;
	private boolean start_request_pos;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here. context must be set before the stored user is loaded, and
		// mapView.onCreate must run before initComponents calls getMap.
		mView = inflater.inflate(R.layout.fragment_track, container, false);
		context = getActivity();
		userInfo = UserInfoUtil.getUserInfo(context);
		mapView = (MapView) mView.findViewById(R.id.mapView);
		nInflater = LayoutInflater.from(context);
		mapView.onCreate(savedInstanceState);
		initComponents();
		initLayer();
		initPopwindowRequestPos();
		return mView;
	}

	private void initComponents() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// May be null or empty; when it is, the listen checks compare userName instead.
		phoneNumber = tm.getLine1Number();
		aMap = mapView.getMap();
		smsManager = SmsManager.getDefault();
		Intent itSend = new Intent(SMS_SEND_ACTIOIN);
		// The request code is the clock truncated to int. The two intents differ by action, so
		// they yield distinct PendingIntents whose broadcasts reach the receivers registered
		// below.
		mSendPI = PendingIntent.getBroadcast(getActivity(), (int) System.currentTimeMillis(), itSend, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
		mDeliverPI = PendingIntent.getBroadcast(getActivity(), (int) System.currentTimeMillis(), itDeliver, PendingIntent.FLAG_UPDATE_CURRENT);
		// 短信发送状态广播
		IntentFilter mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN);
		// Both receivers are the same class and show the send or delivery outcome in the listen
		// popup; onDestroy unregisters them.
		mReceiver01 = new MyServiceReceiver();
		getActivity().registerReceiver(mReceiver01, mFilter01);
		// 短信送达状态广播
		IntentFilter mFilter011 = new IntentFilter(SMS_DELIVERED_ACTION);
		mReceiver02 = new MyServiceReceiver();
		getActivity().registerReceiver(mReceiver02, mFilter011);
		// Builds the playback popup now, so the info window's playback button can show it at once.
		initPopwindowTrack();
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		// With this object as the LocationSource and the location layer enabled, the map calls
		// activate, which starts the one-shot device fix.
		aMap.setLocationSource(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationEnabled(true);
		// Each listener is built with the message type it subscribes to and forwards matching
		// events to mHandler. Each is added to mNetComm only when its request is sent.
		fetechPosListener = new GjMessageDataListener(MessageType.FETCH_CUR_POS);
		monitorListener = new MonitorListener(MessageType.MONITOR);
		requestPositionListener = new RequestPositionListener(MessageType.REQUEST_POSITION);
		// 广播接收
		IntentFilter filter = new IntentFilter();
		// A NOTIFY_POSITION_INFO broadcast makes notifyPositionRecever fetch positions again;
		// onDestroy unregisters it.
		filter.addAction("com.obvonix.aizaixian.action.NOTIFY_POSITION_INFO");
		getActivity().registerReceiver(notifyPositionRecever, filter);
	}

	private void initLayer() {
		ImageView ivLayer = (ImageView) mView.findViewById(R.id.ivLayer);
		ivLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the layer panel and pairs each visibility change with a fade animation.
				LinearLayout llLayer = (LinearLayout) mView.findViewById(R.id.llLayer);
				if (llLayer.getVisibility() == View.VISIBLE) {
					llLayer.setVisibility(View.INVISIBLE);
					llLayer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout));
				} else {
					llLayer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
					llLayer.setVisibility(View.VISIBLE);
				}
			}
		});

		tvSatellite = (TextView) mView.findViewById(R.id.tvSatellite);
		tvPlain = (TextView) mView.findViewById(R.id.tvPlain);
		tv3d = (TextView) mView.findViewById(R.id.tv3d);

		tvSatellite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Satellite only changes the map type and keeps the camera; the plain and 3D
				// buttons also reset the camera.
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				tvSatellite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_satellite_selected), null, null);
				tvPlain.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_plain_normal), null, null);
				tv3d.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_3d_normal), null, null);
			}
		});

		tvPlain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				// Plain resets the camera to zoom 18 with tilt 0 at the current center. 3D keeps
				// the map type and uses tilt 45 at the same zoom.
				LatLng a = aMap.getCameraPosition().target;
				changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(a, 18, 0, 0)), this);
				tvSatellite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_satellite_normal), null, null);
				tvPlain.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_plain_selected), null, null);
				tv3d.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_3d_normal), null, null);
			}
		});

		tv3d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LatLng a = aMap.getCameraPosition().target;
				changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(a, 18, 45, 0)), this);
				tvSatellite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_satellite_normal), null, null);
				tvPlain.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_plain_normal), null, null);
				tv3d.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.main_map_mode_3d_selected), null, null);
			}
		});

		location = (ImageView) mView.findViewById(R.id.location_view);
		location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refits the camera to the last fetched terminals. isShow false skips adding
				// markers, so nothing is duplicated.
				if (locationData != null && locationData.size() > 0) {
					addMarkersToMap(locationData, false);
				}
			}
		});

		request_location = (ImageView) mView.findViewById(R.id.request_location_view);
		request_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the popup resets the prompt and arms the send button for one request.
				if (null != popupWindow2) {
					popupWindow2.showAtLocation(v, Gravity.CENTER, 0, 0);
					request_content.setText("确定请求该终端的实时位置吗?");
					start_request_pos = true;
				}
			}
		});
	}

	/**
	 * Moves the camera at once, without animation; the callback argument is not used.
	 */
	private void changeCamera(CameraUpdate update, OnClickListener callback) {
		aMap.moveCamera(update);
	}

	/**
	 * Empty CancelableCallback methods; no shown call passes this fragment to an animated camera
	 * move.
	 */
	@Override
	public void onFinish() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onResume() {
		// Centers on the stored position at zoom 12, then registers the fetch listener and
		// requests current positions. onStop removes the listener and the TIME_OUT message, so
		// each resume starts one request.
		super.onResume();
		mapView.onResume();
		System.out.println("定位数据1113333====111" + userInfo.Latitude + "==" + userInfo.Longitude);
		if (!TextUtils.isEmpty(userInfo.Latitude) && !TextUtils.isEmpty(userInfo.Longitude)) {
			LatLonPoint lonPoint = new LatLonPoint(Double.valueOf(userInfo.Latitude), Double.valueOf(userInfo.Longitude));
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(lonPoint), 12));
			System.out.println("定位数据1113333====11100000");
		}
		mNetComm.addBDSCEventListener(fetechPosListener);
		mNetComm.fetchCurPos(userInfo.userName, mHandler);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A code of 0 is treated as success. Other codes and empty results leave the info window
		// showing its placeholder.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress();
				// site points at the address row of the info window inflated last, and tag lets
				// only the first result after a render write into it.
				if (tag) {
					setTextShow("地址", addressName, site, 0);
					tag = false;
				}
				System.out.println("我的位置在==" + addressName);
				try {
					// The marker-click listener and info-window adapter are registered again after
					// each result; any exception here is ignored.
					aMap.setOnMarkerClickListener(this);
					aMap.setInfoWindowAdapter(this);
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops device location updates while the fragment is not in the foreground.
		deactivate();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != mFuture) {
			mFuture.cancel(true);
		}
		// Undoes onResume: a pending fetch timeout and the fetch listener are dropped, so a reply
		// that arrives after stopping is not handled.
		mHandler.removeMessages(MessageType.TIME_OUT);
		mNetComm.removeBDSCEventListener(fetechPosListener);
		System.out.println("TrackFragment----------->onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		aMap = null;
		// The two SMS receivers were registered together in initComponents, so they are
		// unregistered together.
		if (null != mReceiver01 && null != mReceiver02) {
			getActivity().unregisterReceiver(mReceiver01);
			getActivity().unregisterReceiver(mReceiver02);
		}
		if (null != updateNicknameReceiver) {
			getActivity().unregisterReceiver(updateNicknameReceiver);
		}

		if (null != notifyPositionRecever) {
			getActivity().unregisterReceiver(notifyPositionRecever);
		}
		// Pending listen and position-request timeouts and their listeners are cleared, so no
		// handler work for them runs after destruction.
		mHandler.removeMessages(MessageType.TIME_OUT2);
		mHandler.removeMessages(MessageType.TIME_OUT3);
		mNetComm.removeBDSCEventListener(monitorListener);
		mNetComm.removeBDSCEventListener(requestPositionListener);
	}

	@Override
	public void deactivate() {
		// Removes updates and destroys the proxy; nulling the field lets the next activate build a
		// fresh one.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map when its location layer starts. A manager is created only when none
		// exists, so repeated calls do not stack update requests. Updates come from the "lbs"
		// provider at most every 2000 ms or every 10 m.
		gpsPosListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(context);
			mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	public void getAddress(LatLonPoint latLonPoint) {
		// Asks for the address within 200 m of the point, with "autonavi" as the coordinate type;
		// the answer arrives later in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The own-location marker titled "I" gets no info window, while other markers toggle
		// theirs. Returning true marks the click as consumed.
		if (marker.getTitle().equals("I")) {
			return true;
		}
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return true;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A new view is inflated on every open. render fills it and starts the address lookup,
		// then the address row is set to the loading text until onRegeocodeSearched replaces it.
		View infoWindow = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
		render(marker, infoWindow);
		setTextShow("地址", "正在获取详细地址...", site, 0);
		// Each open replaces the map-click listener, so a click on empty map hides the window of
		// the marker opened last.
		aMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				}
			}
		});
		return infoWindow;
	}

	public void render(final Marker marker, View view) {
		// The title holds nine '&'-separated fields written by addMarkersToMap: 0 nickname, 1
		// date, 2 time, 3 latitude, 4 longitude, 5 locate type, 6 battery, 7 SIM, 8 terminal id.
		// The snippet is "I" only for the own-location marker, and for that marker strings stays
		// null.
		String title = marker.getTitle();
		String snippet = marker.getSnippet();
		String[] strings = null;
		if (!snippet.equals("I")) {
			strings = title.split("&");
		}

		TextView num = (TextView) view.findViewById(R.id.custom_num);
		TextView date = (TextView) view.findViewById(R.id.custom_date);
		site = (TextView) view.findViewById(R.id.custom_site);
		TextView type = (TextView) view.findViewById(R.id.custom_type);
		TextView dianliang = (TextView) view.findViewById(R.id.custom_dianliang);
		Button huifang = (Button) view.findViewById(R.id.custom_huifang);
		Button jianting = (Button) view.findViewById(R.id.custom_jianting);
		// Set before the lookup starts, so the asynchronous result may write into this window's
		// address row.
		tag = true;
		System.out.println("获取的地址为" + strings[3] + "===" + strings[4]);
		LatLonPoint latLon = new LatLonPoint(Double.valueOf(strings[3]), Double.valueOf(strings[4]));
		getAddress(latLon);
		// Locate type "0" becomes the base-station label and "1" the satellite label; any other
		// value is shown unchanged.
		if (strings[5].equals("0")) {
			strings[5] = "基站";
		} else if (strings[5].equals("1")) {
			strings[5] = "卫星";
		}
		// A battery of 0 or less shows the not-obtained label; otherwise a percent sign is
		// appended, so "76" becomes "76%".
		if (Integer.valueOf(strings[6]) <= 0) {
			strings[6] = "未获取";
		} else {
			strings[6] = strings[6] + "%";
		}

		// Labels, values and views are matched by index. Index 3's label has four characters,
		// which setTextShow colors; the other labels have two.
		final String[] titleStr = { "名称", "日期", "地址", "定位方式", "电量" };
		final String[] contentStr = { strings[0], strings[1] + " " + strings[2], addressName, strings[5], strings[6] };
		final TextView[] textViews = { num, date, site, type, dianliang };
		for (int i = 0; i < titleStr.length; i++) {
			setTextShow(titleStr[i], contentStr[i], textViews[i], i);
		}

		final String[] finalStrings = strings;
		// Stored in fields because the popups opened from this window read them; each render
		// overwrites the previous marker's values.
		phoneNum = finalStrings[7];
		terminalsId = finalStrings[8];
		huifang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				marker.hideInfoWindow();
				// The playback popup was built in initComponents and sends terminalsId when
				// started.
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

		jianting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				marker.hideInfoWindow();
				if (null != popupWindow) {
					popupWindow.dismiss();
					System.out.println("取的SIM号为" + finalStrings[7]);
					// The listen popup is rebuilt on every open, because its text and button
					// behaviour depend on the current terminal's authorizers.
					initPopwindowListen();
					popupWindow1.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		});
	}

	public void setTextShow(String title, String content, TextView view, int i) {
		// Colors the label prefix: the first 4 characters when i is 3, otherwise the first 2. For
		// i = 1, for example, only the two-character date label is colored, not the date.
		SpannableString sp = new SpannableString(title + " " + content);
		if (i == 3) {
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(sp);

	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public void onMarkerDrag(Marker arg0) {
	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Handles one fix and then stops. It stores and persists the position, zooms to it at 13,
		// clears all markers and draws the own-location marker titled "I". deactivate then ends
		// updates until the map calls activate again.
		if (aLocation != null) {
			userInfo.Latitude = aLocation.getLatitude() + "";
			userInfo.Longitude = aLocation.getLongitude() + "";
			UserInfoUtil.rememberUserInfo(context, userInfo);
			LatLonPoint lonPoint = new LatLonPoint(Double.valueOf(userInfo.Latitude), Double.valueOf(userInfo.Longitude));
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(lonPoint), 13));
			System.out.println("定位数据1113333====1112222" + userInfo.Latitude + "===" + userInfo.Longitude);
			LatLng las = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
			aMap.clear();
			aMap.addMarker(new MarkerOptions().position(las).title("I").snippet("I")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_choose))).perspective(true)
					.draggable(false));
			deactivate();
		}
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	/**
	 * The plain LocationListener callbacks do nothing; only the AMapLocation overload is used.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 更新宝贝昵称的广播接收者
	 * 
	 */
	private class UpdateNicknameReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Renames the selected item with the broadcast's nickname when that nickname is not
			// empty, then re-renders the selection. Broadcasts that arrive before any item is
			// selected (mCurIndex -1) are ignored.
			String action = intent.getAction();

			if ("com.obvonix.aizaixian.action.UPDATE_NICK".equals(action)) {

				if (mCurIndex > -1) {
					if (!TextUtils.isEmpty(intent.getStringExtra("nickname"))) {
						mData.get(mCurIndex).setNickname(intent.getStringExtra("nickname"));
					}
					renderData(mCurIndex);
				}
			}
		}
	}

	/***
	 * 将从服务器返回的数据依次添加到地图上
	 * 
	 * @param locations
	 * @param isShow
	 *            是否添加终端标记，否则只移动地图视角
	 */
	private void addMarkersToMap(List<Terminal> locations, boolean isShow) {
		// Moves the camera once per terminal. For a single terminal it zooms to 18 on it. For
		// several, each point is added to bounds and the camera is fitted with 200 px padding, so
		// with three terminals the last of three moves shows all of them. Markers are added only
		// when isShow is true.
		bounds = new LatLngBounds.Builder();
		for (int i = 0; i < locations.size(); i++) {
			System.out.println("经度为===1111111" + locations.get(i).getPositionWay().Latitude + "==" + "纬度为" + locations.get(i).getPositionWay().Longitude + locations.get(i).getTerminalSim());
			LatLng latLng = new LatLng(locations.get(i).getPositionWay().Latitude, locations.get(i).getPositionWay().Longitude);

			if (locations.size() == 1) {
				System.out.println("经度为===111111122222");
				LatLonPoint lonPoint = new LatLonPoint(locations.get(0).getPositionWay().Latitude, locations.get(0).getPositionWay().Longitude);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(lonPoint), 18));
			} else {
				LatLngBounds b = bounds.include(latLng).build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 200));
				System.out.println("定位数据====》》》");
			}

			if (isShow) {
				String simNum = "";
				// The SIM comes from the last Configs.Terminals entry with a matching id. A
				// missing or empty SIM becomes the literal "null", which sendSms treats as having
				// no number.
				if (null != Configs.Terminals && Configs.Terminals.size() > 0) {
					for (int j = 0; j < Configs.Terminals.size(); j++) {
						if (Configs.Terminals.get(j).getTerminalId().equals(locations.get(i).getTerminalId())) {
							simNum = Configs.Terminals.get(j).getTerminalSim();
						}
					}
				}
				if (simNum == null || simNum.equals("")) {
					simNum = "null";
				}

				String nickName = "";
				// 昵称
				List<Terminal> terminals = Configs.Terminals;
				if (null != terminals && terminals.size() > 0) {
					for (int j = 0; j < terminals.size(); j++) {
						if (terminals.get(j).getTerminalId().equals(locations.get(i).getTerminalId())) {
							if (!terminals.get(j).getChildrenNickname().equals("")) {
								nickName = terminals.get(j).ChildrenNickname;
							} else {
								nickName = terminals.get(j).getTerminalId();
							}
						}
					}
				}
				// Ids that have stored photos come from the database. A photo is loaded only when
				// its id is listed and its file exists under Configs.FILE_PATH.
				List<TerPhotoBean> listTer = DbUtils.getTerPhoto(context);
				List<String> listStr = new ArrayList<String>();
				if (listTer != null && listTer.size() > 0) {
					for (int j = 0; j < listTer.size(); j++) {
						listStr.add(listTer.get(j).terId);
					}
				}
				// 头像
				View view = nInflater.inflate(R.layout.marker_item, null);
				// Masking with 0xff reads the value as 0 to 255; below 25 the marker gets the
				// low-power background.
				int batry = locations.get(i).getPositionWay().Battery & 0xff;

				if (batry < 25) {
					ImageView bgImg = (ImageView) view.findViewById(R.id.user_img_location_bg);
					bgImg.setBackgroundResource(R.drawable.point_locate_lowpower);
				}
				ImageView headImg = (ImageView) view.findViewById(R.id.user_img_location);
				if (listStr.contains(locations.get(i).getTerminalId())) {
					String path = Configs.FILE_PATH + locations.get(i).getTerminalId() + ".jpg";
					File file = new File(path);
					if (file.exists()) {
						Bitmap bm = BitmapFactory.decodeFile(path);
						headImg.setImageBitmap(bm);
					}
				}
				// The inflated marker layout is drawn into a bitmap that serves as the marker
				// icon.
				BitmapDescriptor bitm = BitmapDescriptorFactory.fromBitmap(ViewToBitMap.getViewBitmap(view));
				// The field order in the title must match the indices render reads; the snippet
				// carries the terminal id.
				aMap.addMarker(new MarkerOptions()
						.position(latLng)
						.title(nickName + "&" + locations.get(i).getPositionWay().LocateDate + "&" + locations.get(i).getPositionWay().LocateTime + "&"
								+ locations.get(i).getPositionWay().Latitude + "&" + locations.get(i).getPositionWay().Longitude + "&"
								+ locations.get(i).getPositionWay().LocateType + "&" + locations.get(i).getPositionWay().Battery + "&" + simNum + "&"
								+ locations.get(i).getTerminalId()).snippet(locations.get(i).getTerminalId()).icon(bitm).perspective(true)
						.draggable(false));
			}
		}
	}

	// 回放
	private void initPopwindowTrack() {
		// Builds the full-screen playback popup once. Start launches TrajectoryActivity with
		// terminalsId and the wheel's date and times. The arrow switches between a date-only
		// layout and a date-plus-hour layout.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pupwindow_layout, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		final ScreenInfo screenInfo = new ScreenInfo(getActivity());
		ImageView close = (ImageView) view.findViewById(R.id.dismiss);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		final TextView startTimeTextView = (TextView) view.findViewById(R.id.txt_time);
		final LinearLayout hourLinearLayout = (LinearLayout) view.findViewById(R.id.layout_hour);
		final LinearLayout moreLayout = (LinearLayout) view.findViewById(R.id.layout_more);
		final ImageView moreImageView = (ImageView) view.findViewById(R.id.img_more);
		moreImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling more switches the label and shows or hides the hour and extra rows; the
				// same flag decides which times start sends.
				if (!more) {
					more = true;
					startTimeTextView.setText("起始时间：");
					hourLinearLayout.setVisibility(View.VISIBLE);
					moreLayout.setVisibility(View.VISIBLE);
					moreImageView.setBackgroundResource(R.drawable.up_btn_selector);
				} else {
					more = false;
					startTimeTextView.setText("回放日期：");
					hourLinearLayout.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
					moreImageView.setBackgroundResource(R.drawable.down_btn_selector);
				}
			}
		});
		Button start = (Button) view.findViewById(R.id.start_btn);
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("terminalId", terminalsId);
				bundle.putString("startDate", wheelHuiFang.getDate());
				// !more tells the wheel whether the hour rows were hidden when it computes the
				// start and end times.
				bundle.putString("startTime", wheelHuiFang.getStartTime(!more));
				bundle.putString("endTime", wheelHuiFang.getEndTime(!more));
				Intent intent = new Intent(context, TrajectoryActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		wheelHuiFang = new WheelHuiFang(view);
		wheelHuiFang.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Today's date is formatted and parsed back to set the calendar. On a parse error the
		// calendar keeps the current time, which gives the same day.
		String date = sDateFormat.format(new Date());
		if (JudgeDate.isDate(date, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is zero-based, so the picker receives 0 for January.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		wheelHuiFang.initDateTimePicker(year, month, day);
	}

	// 监听
	private void initPopwindowListen() {
		// Decides how the listen command is sent. When userName is 11 digits, the server Monitor
		// path is offered only if the device number, or userName when the device number is
		// unknown, is one of the terminal's four authorizers; otherwise the popup shows a failure
		// text. Any other userName, for example 10 characters or one containing letters, goes
		// straight to sendSms(true).
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_send_pop, null);
		popupWindow1 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow1.setContentView(view);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(false);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		ImageView close = (ImageView) view.findViewById(R.id.dismiss);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing drops the popup, so the next listen click builds a new one.
				popupWindow1.dismiss();
				popupWindow1 = null;
				monitor_start.setVisibility(View.VISIBLE);
			}
		});
		content = (TextView) view.findViewById(R.id.msg_pop_content);
		// By default the start button only closes the popup; the authorized branches below replace
		// its listener.
		monitor_start = (Button) view.findViewById(R.id.start_send_btn);
		monitor_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
				popupWindow1 = null;
			}
		});

		String phoneRe = userInfo.userName;
		if (phoneRe.length() == 11) {
			try {
				// The parse serves only as a digits check; a NumberFormatException sends the flow
				// to the SMS path.
				@SuppressWarnings("unused")
				long result = Long.parseLong(phoneRe);

				if (Configs.Terminals != null && Configs.Terminals.size() > 0) {
					for (int i = 0; i < Configs.Terminals.size(); i++) {
						if (Configs.Terminals.get(i).getTerminalId().equals(terminalsId)) {
							listPhone.clear();
							listPhone.add(Configs.Terminals.get(i).getAuthorizer1());
							listPhone.add(Configs.Terminals.get(i).getAuthorizer2());
							listPhone.add(Configs.Terminals.get(i).getAuthorizer3());
							listPhone.add(Configs.Terminals.get(i).getAuthorizer4());
						}
					}
				}

				if (phoneNumber != null && !phoneNumber.equals("")) {
					if (phoneNumber.length() > 11) {
						phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
					}

					System.out.println("本机手机号码为" + phoneNumber);
					if (!listPhone.contains(phoneNumber)) {
						content.setText(getResources().getString(R.string.phone_fail1));
					} else {
						msgTag = false;
						content.setText(getResources().getString(R.string.phone_fail2));
						// The first click sends Monitor, hides the button and shows the sending
						// text. The reply or TIME_OUT2 shows the button again, and a click after
						// that closes the popup.
						monitor_start.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (!msgTag) {
									msgTag = true;
									mNetComm.addBDSCEventListener(monitorListener);
									mNetComm.Monitor(userInfo.userName, userInfo.passWord, terminalsId, mHandler);
									monitor_start.setVisibility(View.GONE);
									content.setText(getResources().getString(R.string.monitor_sending));
								} else {
									msgTag = false;
									popupWindow1.dismiss();
									popupWindow1 = null;
								}
							}
						});
					}
				} else {
					if (!listPhone.contains(userInfo.userName)) {
						content.setText(getResources().getString(R.string.phone_fail3));
					} else {
						msgTag = false;
						content.setText(getResources().getString(R.string.phone_fail2));
						monitor_start.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!msgTag) {
									msgTag = true;
									mNetComm.addBDSCEventListener(monitorListener);
									mNetComm.Monitor(userInfo.userName, userInfo.passWord, terminalsId, mHandler);
									monitor_start.setVisibility(View.GONE);
									content.setText(getResources().getString(R.string.monitor_sending));
								} else {
									msgTag = false;
									popupWindow1.dismiss();
									popupWindow1 = null;
								}
							}
						});
					}
				}
			} catch (NumberFormatException e) {
				sendSms(true);
			}
		} else {
			sendSms(true);
		}
	}

	// 请求位置
	private void initPopwindowRequestPos() {
		// Builds the position-request popup with its terminal chooser, registers the nickname
		// receiver and fills the chooser from Configs.Terminals.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_request_position, null);
		popupWindow2 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow2.setContentView(view);
		popupWindow2.setFocusable(true);
		popupWindow2.setOutsideTouchable(false);
		popupWindow2.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		ImageView close = (ImageView) view.findViewById(R.id.dismiss);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing drops handling of a pending reply by removing its queued message and its
				// listener.
				popupWindow2.dismiss();
				reruest_pos_start.setVisibility(View.VISIBLE);
				mHandler.removeMessages(MessageType.REQUEST_POSITION);
				mNetComm.removeBDSCEventListener(requestPositionListener);
			}
		});
		request_content = (TextView) view.findViewById(R.id.request_pop_content);
		reruest_pos_start = (Button) view.findViewById(R.id.reruest_pos_btn);

		reruest_pos_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// start_request_pos allows one send per opening. The first click requests the
				// position of the Configs.Terminals entry at mCurIndex, which matches the chooser
				// because mData is built in the same order.
				if (start_request_pos) {
					start_request_pos = false;
					// Without terminals the popup just closes.
					if (null == Configs.Terminals || Configs.Terminals.isEmpty()) {
						popupWindow2.dismiss();
					} else {
						request_content.setText("正在发送命令...");
						reruest_pos_start.setVisibility(View.GONE);
						mNetComm.addBDSCEventListener(requestPositionListener);
						mNetComm.RequestPosition(userInfo.userName, Configs.Terminals.get(mCurIndex).getTerminalId(), mHandler);
					}
				} else {
					// When not armed, the click closes the terminal chooser.
					mPopupWindow.dismiss();
				}
			}
		});

		LinearLayout choseBaby = (LinearLayout) view.findViewById(R.id.ll_choseBaby);
		choseBaby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chooser opens only when it has items; otherwise the unbind_terminal_msg
				// toast is shown.
				if (null == mData || mData.isEmpty()) {
					Toast.makeText(context, getString(R.string.unbind_terminal_msg), Toast.LENGTH_SHORT).show();
				} else {
					mPopupWindow.showAtCenter(mView);
				}
			}
		});
		tvChoseBaby = (TextView) view.findViewById(R.id.tv_choseBaby);
		// Created before initData, because renderData hands it the item list.
		mPopupWindow = new SingleChoicePopupWindow(context);

		// 广播接收
		IntentFilter mIntentFilter = new IntentFilter();
		// The nickname receiver is registered here and unregistered in onDestroy.
		mIntentFilter.addAction("com.obvonix.aizaixian.action.UPDATE_NICK");
		updateNicknameReceiver = new UpdateNicknameReceiver();
		getActivity().registerReceiver(updateNicknameReceiver, mIntentFilter);

		// Must follow the tvChoseBaby and mPopupWindow assignments, which renderData uses.
		initData();

		// 为宝贝选择弹窗的列表设置点击监听
		mPopupWindow.setOnItemClickListener(new SingleChoicePopupWindow.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checks only the chosen item and makes it current through renderData.
				TerminalSpinnerItem terminal = (TerminalSpinnerItem) parent.getItemAtPosition(position);
				if (null != terminal && null != mData && !mData.isEmpty()) {
					// 先全部置为false
					for (TerminalSpinnerItem t : mData) {
						t.setIsChecked(false);
					}
					// 设置当前选中的索引
					mData.get(position).setIsChecked(true);
					// 更新UI
					renderData(position);
				}
			}
		});
	}

	private List<TerminalSpinnerItem> initData() {
		// Builds one item per terminal, labelled with its nickname or, when that is empty, its id.
		// An item is checked when its index equals Configs.mCurIndex. The label and mCurIndex then
		// start at index 0 whichever item is checked. With no terminals the list stays empty and
		// mCurIndex stays -1.
		mData = new ArrayList<TerminalSpinnerItem>();

		if (null != Configs.Terminals && !Configs.Terminals.isEmpty()) {

			for (int i = 0; i < Configs.Terminals.size(); i++) {
				Terminal terminal = Configs.Terminals.get(i);
				mData.add(new TerminalSpinnerItem(terminal.getTerminalId(), TextUtils.isEmpty(terminal.getChildrenNickname()) ? terminal.getTerminalId()
						: terminal.getChildrenNickname(), i == Configs.mCurIndex ? true : false));
			}
		}
		if (null != mData && !mData.isEmpty()) {
			renderData(0);// 默认显示第一个
		}
		return mData;
	}

	private void renderData(int curIndex) {
		// Sets the current index, shows its nickname and hands the list to the chooser so its
		// checks are redrawn.
		mCurIndex = curIndex;
		tvChoseBaby.setText(mData.get(mCurIndex).getNickname());
		mPopupWindow.setmList(mData);
	}

	private void sendSms(boolean tag) {
		// A phoneNum of "null" stops everything here with the no-phone text. With tag true, the
		// command is sent by SMS at once when the device number is an authorizer, or the button is
		// armed for it when the device number is unknown. With tag false, used after a server
		// failure or timeout, the failure text is shown and the button armed.
		if (phoneNum.equals("null")) {
			content.setText(getResources().getString(R.string.no_phone));
		} else {
			if (tag) {
				if (Configs.Terminals != null && Configs.Terminals.size() > 0) {
					for (int i = 0; i < Configs.Terminals.size(); i++) {
						if (Configs.Terminals.get(i).getTerminalId().equals(terminalsId)) {
							listPhone.clear();
							listPhone.add(Configs.Terminals.get(i).getAuthorizer1());
							listPhone.add(Configs.Terminals.get(i).getAuthorizer2());
							listPhone.add(Configs.Terminals.get(i).getAuthorizer3());
							listPhone.add(Configs.Terminals.get(i).getAuthorizer4());
						}
					}
				}

				if (phoneNumber != null && !phoneNumber.equals("")) {
					if (phoneNumber.length() > 11) {
						phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
					}
					System.out.println("本机手机号码为" + phoneNumber);
					if (!listPhone.contains(phoneNumber)) {
						content.setText(getResources().getString(R.string.phone_fail1));
					} else {
						// The send and delivery outcomes come back through mSendPI and mDeliverPI
						// to the MyServiceReceiver instances.
						smsManager.sendTextMessage(phoneNum, null, "监听#", mSendPI, mDeliverPI);
						content.setText(getResources().getString(R.string.msg_sending));
						monitor_start.setVisibility(View.GONE);
					}
				} else {
					msgTag = false;
					content.setText(getResources().getString(R.string.phone_fail2));
					monitor_start.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (!msgTag) {
								msgTag = true;
								smsManager.sendTextMessage(phoneNum, null, "监听#", mSendPI, mDeliverPI);
								content.setText(getResources().getString(R.string.msg_sending));
								monitor_start.setVisibility(View.GONE);
							} else {
								msgTag = false;
								popupWindow1.dismiss();
								popupWindow1 = null;
							}
						}
					});
				}
			} else {
				msgTag = false;
				content.setText(getResources().getString(R.string.monitor_fail));
				monitor_start.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!msgTag) {
							msgTag = true;
							smsManager.sendTextMessage(phoneNum, null, "监听#", mSendPI, mDeliverPI);
							content.setText(getResources().getString(R.string.msg_sending));
							monitor_start.setVisibility(View.GONE);
						} else {
							msgTag = false;
							popupWindow1.dismiss();
							popupWindow1 = null;
						}
					}
				});
			}
		}
	}

	/**
	 * Forwards position-fetch events to mHandler as FETCH_CUR_POS, so the map is updated on the
	 * handler's thread. MonitorListener and RequestPositionListener below do the same for their
	 * message types.
	 */
	private class GjMessageDataListener extends MessageDataListener {
		public GjMessageDataListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			// A new Message for each event carries the event data as obj, which the handler casts
			// to the matching result type.
			Message msg = new Message();
			msg.what = MessageType.FETCH_CUR_POS;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}

	private class MonitorListener extends MessageDataListener {
		public MonitorListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.MONITOR;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}

	private class RequestPositionListener extends MessageDataListener {
		public RequestPositionListener(byte messageType) {
			super(messageType);
		}

		@Override
		public void dataEvent(BDSCEvent event) {
			Message msg = new Message();
			msg.what = MessageType.REQUEST_POSITION;
			msg.obj = event.getEventData();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles both the sent and the delivered broadcast. RESULT_OK shows the success text and any
	 * other code shows the failure text, and the start button is shown again either way.
	 * Exceptions are caught and ignored.
	 */
	public class MyServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				monitor_start.setVisibility(View.VISIBLE);
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					if (content != null) {
						content.setText(getResources().getString(R.string.sms_success));
					}
					break;
				default:
					if (content != null) {
						content.setText(getResources().getString(R.string.sms_fail));
					}
					break;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	/**
	 * Fetches positions again when the NOTIFY_POSITION_INFO broadcast arrives, adding the fetch
	 * listener first so the reply reaches mHandler.
	 */
	public BroadcastReceiver notifyPositionRecever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.obvonix.aizaixian.action.NOTIFY_POSITION_INFO")) {
				mNetComm.addBDSCEventListener(fetechPosListener);
				mNetComm.fetchCurPos(userInfo.userName, mHandler);
			}
		}

	};
}
