/*
 * Lets the user draw a safe area on an AMap map as an ordered polygon of numbered, draggable
 * markers, then hands the points back to the caller. A map tap appends a vertex, the delete button
 * drops the last one, and dragging a marker replaces the vertex at its number. Each edit clears
 * the map and redraws the polygon and all markers from latLngList, while markerNum tracks one past
 * the vertex count and gates new taps. Launched with tag "setting", it starts from the shared
 * Configs.latLngList. With fewer than three saved points, it takes one location fix to center the
 * map and then stops updates.
 */
package com.obvonix.aizaixian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.LocationBean;
import com.obvonix.aizaixian.bean.UserInfo;
import com.obvonix.aizaixian.util.AMapUtil;
import com.obvonix.aizaixian.util.TextToBitmapUtil;
import com.obvonix.aizaixian.util.UserInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SafeAreaChooseActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, 
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, View.OnClickListener, AMapLocationListener,LocationSource,
		AMap.OnMapClickListener{

	private Context context;
	private GeocodeSearch geocoderSearch;
	private AMap aMap;
	private Button saveBtn,deleteBtn;
	private MapView mapView;
	private LocationManagerProxy mAMapLocationManager;//定位对象
	private LocationSource.OnLocationChangedListener mListener;//定位回调
	/**
	 * Vertices of the polygon in drawing order; each marker's title is its 1-based position in
	 * this list.
	 */
	private List<LatLng> latLngList = new ArrayList<LatLng>();
	/**
	 * Next marker number, kept at vertex count plus one by every redraw path; it starts at 1 for
	 * an empty area.
	 */
	private int markerNum = 1;
	/**
	 * Launch mode read from the "tag" extra; only "setting" preloads the saved area, and a null
	 * extra becomes "" so equals never runs on null.
	 */
	private String tag = "";
	/**
	 * Filled only on save, one bean per vertex, and returned in the result intent.
	 */
	private List<LocationBean> locationBeanList = new ArrayList<LocationBean>();
	
	/**
	 * The builder is kept across the onMapLoaded loop and never reset here, so every point
	 * included widens the bounds.
	 */
	private LatLngBounds.Builder bounds = new LatLngBounds.Builder();
	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
	
	/**
	 * Last remembered device position as decimal strings, reloaded in initView and overwritten by
	 * each location fix.
	 */
	private UserInfo userInfo = new UserInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_area_choose_activity);
		context = SafeAreaChooseActivity.this;	
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must receive onCreate before initView asks it for the map.
		mapView.onCreate(savedInstanceState);
		initView();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		if(getIntent() != null){
			tag = getIntent().getStringExtra("tag");
			if(tag == null){
				tag = "";
			}
		}
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		if(tag.equals("setting")){
			// Preloading redraws the saved polygon and numbers its markers from 1 to n, so three
			// saved points give markers 1 to 3 and markerNum 4.
			if (Configs.latLngList != null && Configs.latLngList.size() > 0) {
				System.out.println("=====区域报警1111=====");
				aMap.clear();
				aMap.addPolygon(new PolygonOptions().addAll(Configs.latLngList).
						fillColor(getResources().getColor(R.color.line_color1)).
						strokeColor(getResources().getColor(R.color.line_color)).strokeWidth(5));
				markerNum = Configs.latLngList.size() + 1;
				for(int i = 0;i < Configs.latLngList.size();i++){
					setMarkerAndAdd(Configs.latLngList.get(i), i + 1);
				}
				// Only the reference is assigned, so from here edits go to the same list object
				// that Configs holds.
				latLngList = Configs.latLngList;
			}
		}
		
		deleteBtn = (Button) findViewById(R.id.safe_area_choose_activity_delete);
		saveBtn = (Button) findViewById(R.id.safe_area_choose_activity_save);
		deleteBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		aMap.setLocationSource(this);
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		userInfo = UserInfoUtil.getUserInfo(context);
		// With fewer than three saved points there is no area to frame, so the map centers on the
		// remembered position. Turning on the location layer then makes the map call activate for
		// a fresh fix.
		if (Configs.latLngList.size() < 3) {
			if(!TextUtils.isEmpty(userInfo.Latitude) && !TextUtils.isEmpty(userInfo.Longitude)){
				// Both strings must hold decimal numbers, because Double.valueOf throws otherwise.
				LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(userInfo.Latitude), Double.valueOf(userInfo.Longitude));
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 13f));
				System.out.println("定位数据1113333====11100000");
			}
			aMap.setMyLocationType(1);
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates when the screen pauses.
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		aMap = null;
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
		
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(context);
			//此方法为每2000ms提交一次请求。

			mAMapLocationManager.requestLocationUpdates("lbs", 2000, 10, this);//网络定位模式
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	public void getAddress(LatLonPoint latLonPoint){}

	
	/**
	 * 方法必须重写
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			userInfo.Latitude = aLocation.getLatitude()+"";
			userInfo.Longitude = aLocation.getLongitude()+"";
			UserInfoUtil.rememberUserInfo(context, userInfo);
			System.out.println("定位数据1113333====1112222"+userInfo.Latitude+"==="+userInfo.Longitude);
			LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(userInfo.Latitude), Double.valueOf(userInfo.Longitude));
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 13f));
			deactivate();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		
		return null;
	}
	
	/**
	 * Colors characters 0 and 1 of "title content" green, which covers the whole title when it is
	 * two characters long; the combined text must be at least two characters.
	 */
	public void setTextShow(String title,String content,TextView textView){
		SpannableString sp = new SpannableString(title+ " " + content);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green1)), 
				0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);
	}

	@Override
	public void onMapLoaded() {
		for(int i = 0;i < Configs.latLngList.size();i++){
			System.out.println("=====安全区域数据======="+Configs.latLngList.get(i).latitude+"===="+Configs.latLngList.get(i).longitude);
			LatLng latLng = new LatLng(Configs.latLngList.get(i).latitude,Configs.latLngList.get(i).longitude);
	        LatLngBounds b = bounds.include(latLng).build();
	        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b, 200));
		}
		
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		 String curDes = marker.getTitle();
         curDes = curDes
                 + "拖动时当前位置：(lat,lng)\n("
                 + marker.getPosition().latitude + ","
                 + marker.getPosition().longitude + ")";
		System.out.println("拖拽位置为"+curDes);
		
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		LatLng latLng = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
		latLngList.remove(Integer.valueOf(marker.getTitle()) - 1);
		latLngList.add(Integer.valueOf(marker.getTitle()) - 1,latLng);
		aMap.clear();
		aMap.addPolygon(new PolygonOptions().addAll(latLngList).fillColor(getResources().getColor(R.color.line_color1)).
				strokeColor(getResources().getColor(R.color.line_color)).strokeWidth(5));
		for(int i = 0;i < latLngList.size();i++){
			setMarkerAndAdd(latLngList.get(i), i + 1);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// After a tap, a load or a delete with n points markerNum is n+1, so taps stop once ten
		// points exist.
		if (markerNum <= 10) {
			// Clearing first removes the old markers and polygon, which are rebuilt from the list
			// below.
			aMap.clear();
			latLngList.add(latLng);
			for (int i = 0;i < latLngList.size(); i++) {
				markerNum = i + 2;
				setMarkerAndAdd(latLngList.get(i),i + 1);
			}
			aMap.addPolygon(new PolygonOptions().addAll(latLngList).
					fillColor(getResources().getColor(R.color.line_color1)).
					strokeColor(getResources().getColor(R.color.line_color)).strokeWidth(5));
		}
	}
	
	/**
	 * Draws the number onto the base image to make the icon and stores it as the title, which
	 * onMarkerDragEnd parses back into a list index. The parameter is only the label and hides the
	 * field of the same name.
	 */
	private void setMarkerAndAdd(LatLng latLng,int markerNum){//在图片上写 添加数字
		Bitmap bitmap = TextToBitmapUtil.drawTextAtBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.pic_numberbase), markerNum + "");
        BitmapDescriptor bitm = BitmapDescriptorFactory.fromBitmap(bitmap);

		aMap.addMarker(new MarkerOptions().position(latLng).title(markerNum + "").
				snippet("I").icon(bitm).perspective(true).draggable(true));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.safe_area_choose_activity_delete:
			// Delete removes only the last vertex. With none left the redraw loop never runs, so
			// markerNum is reset to 1 here.
			if (latLngList != null && latLngList.size() > 0) {
				latLngList.remove(latLngList.size() - 1);//删除最后一个
				if (latLngList == null || latLngList.size() == 0) {
					markerNum = 1;
				}
				// Any exception while redrawing is swallowed, and the list keeps its new size.
				try {
					aMap.clear();
					aMap.addPolygon(new PolygonOptions().addAll(latLngList).
							fillColor(getResources().getColor(R.color.line_color1)).
							strokeColor(getResources().getColor(R.color.line_color)).strokeWidth(5));
					// Redraws the remaining vertices and leaves markerNum one past their count;
					// for example, deleting from three points leaves two and markerNum 3.
					for (int i = 0;i < latLngList.size(); i++) {
						markerNum = i + 2;
						setMarkerAndAdd(latLngList.get(i), i + 1);
					}
				} catch (Exception e) {
				}
			}
			break;
		case R.id.safe_area_choose_activity_save:
			// Each vertex becomes a LocationBean appended to locationBeanList; with no vertices
			// the result still carries an empty list.
			if (latLngList != null && latLngList.size() > 0) {
				for (int i = 0; i < latLngList.size(); i++) {
					LocationBean locationBean = new LocationBean();
					locationBean.latitude = latLngList.get(i).latitude;
					locationBean.longitude = latLngList.get(i).longitude;
					locationBeanList.add(locationBean);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("locationList", (Serializable)locationBeanList);
			// num is the counter, one past the point count: three points send "4".
			intent.putExtra("num", markerNum + "");
			// The caller gets RESULT_OK with both extras, and this screen closes.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
