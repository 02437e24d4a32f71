/*
 * Covers the Track tab's map and the screens reached from it: the marker's info window, track
 * replay, remote listen, live position requests and safe areas. setUp logs in a session for 小红,
 * and showTrack waits until the child's marker is drawn on the Track fragment's MapView. openMain
 * logs in again and repeats that wait; it is needed after terminal data has been changed on the
 * server. Marker taps go through AppHost.tap, and the info window is taken as the map's last child
 * view. Popups are reached through AppHost.popup and toasts through ShadowToast.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.bean.Parameter;
import com.obvonix.aizaixian.ui.TrackFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Track tab, track replay, remote listen, live position requests and safe areas. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private String[] account;
	private String terminal;
	private MainActivity main;
	/**
	 * showTrack sets this field, so it always refers to the map of the current main activity.
	 */
	private MapView map;

	@Before
	public void setUp() throws Exception {
		account = AppHost.session("小红");
		terminal = account[2];
		main = AppHost.main.get();
		showTrack();
	}

	private void openMain() throws Exception {
		main = AppHost.login(account);
		showTrack();
	}

	private void showTrack() throws Exception {
		TrackFragment track = (TrackFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		map = (MapView) track.getView().findViewById(R.id.mapView);
		assertTrue(AppHost.await(() -> childMarker() != null));
	}

	private Marker childMarker() {
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			// The child's marker title starts with the name followed by &; other markers are
			// skipped, and null means the marker hasn't been drawn yet.
			if (m.getTitle().startsWith("小红&")) {
				return m;
			}
		}
		return null;
	}

	/** Taps the child's marker and returns its info window. */
	private View infoWindow() throws Exception {
		Marker m = childMarker();
		// The tap is offset by half the icon height; the first test passes -200 instead to tap
		// away from the marker.
		AppHost.tap(map, m.getPosition(), m.iconHeight() / 2);
		assertTrue(m.isInfoWindowShown());
		// The info window is the view added to the map last.
		return map.getChildAt(map.getChildCount() - 1);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void trackTabShowsTheChildAndItsInfoWindow() throws Exception {
		View info = infoWindow();
		assertEquals("名称 小红", text(info, R.id.custom_num));
		assertEquals("定位方式 卫星", text(info, R.id.custom_type));
		assertEquals("电量 20%", text(info, R.id.custom_dianliang));
		assertEquals(39.912, childMarker().getPosition().latitude, 1e-6);
		// Tapping away hides the window, and tapping the marker again shows it once more.
		AppHost.tap(map, childMarker().getPosition(), -200);
		assertFalse(childMarker().isInfoWindowShown());
		infoWindow();

		// An account from AppHost.account with nothing bound in this test has no positions, so
		// logging it in shows 暂无定位数据.
		String[] empty = AppHost.account(main);
		AppHost.login(empty);
		assertTrue(AppHost.awaitToast("暂无定位数据"));
	}

	@Test
	public void replayDrawsTheDaysTrackFromStartToEnd() throws Exception {
		infoWindow().findViewById(R.id.custom_huifang).performClick();
		PopupWindow popup = AppHost.popup();
		// Confirming the date popup unchanged starts replay for the chosen day; the startTime
		// extra holds only the time part, with its leading space.
		popup.getContentView().findViewById(R.id.start_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(terminal, intent.getStringExtra("terminalId"));
		assertEquals(" 00:00:00", intent.getStringExtra("startTime"));
		TrajectoryActivity replay = Robolectric.buildActivity(TrajectoryActivity.class, intent).setup().get();
		// Nine taps on next raise the speed step by step to X10, which is announced by toast.
		for (int i = 0; i < 9; i++) {
			replay.findViewById(R.id.trajectory_activity_next).performClick();
		}
		assertEquals("当前播放倍速为 X10", ShadowToast.getTextOfLatestToast());
		MapView replayMap = (MapView) replay.findViewById(R.id.mapView);
		// The day's track is drawn with one marker at its start and one at its end, and each title
		// carries its time.
		assertTrue(AppHost.await(() -> replayMap.getMap().getMapScreenMarkers().size() == 2));
		List<Marker> marks = replayMap.getMap().getMapScreenMarkers();
		assertTrue(marks.get(0).getTitle().contains("08:00:00"));
		assertTrue(marks.get(1).getTitle().contains("08:10:00"));

		// A date without positions makes the replay show 暂无轨迹数据.
		intent.putExtra("startDate", "2001-01-01");
		Robolectric.buildActivity(TrajectoryActivity.class, intent).setup();
		assertTrue(AppHost.awaitToast("暂无轨迹数据"));
	}

	@Test
	public void remoteListenNeedsTheAccountAmongTheEmergencyNumbers() throws Exception {
		infoWindow().findViewById(R.id.custom_jianting).performClick();
		PopupWindow popup = AppHost.popup();
		// Listening is refused while the login account isn't among the terminal's emergency
		// numbers.
		assertEquals("登录账号不是该终端的紧急号码，无法监听", text(popup.getContentView(), R.id.msg_pop_content));

		final ArrayList<Parameter> params = new ArrayList<Parameter>();
		// The parameter with id 2 is set to the account's number followed by three empty entries,
		// which puts the account among the numbers the listen popup checks.
		params.add(new Parameter((byte) 2, account[0] + ",,,"));
		AppHost.request(MessageType.CHANGE_TERMINAL_PARAMS,
				() -> AppHost.net().changeTerminalParams(account[0], account[1], terminal, params, AppHost.handler(main)));
		// The change lives on the server, so logging in again loads the new numbers.
		openMain();
		infoWindow().findViewById(R.id.custom_jianting).performClick();
		View pop = AppHost.popup().getContentView();
		pop.findViewById(R.id.start_send_btn).performClick();
		// Sending is asynchronous; the popup text changes only when the server answers.
		assertTrue(AppHost.await(() -> text(pop, R.id.msg_pop_content).equals("监听请求已发送，请等待终端回拨")));
	}

	@Test
	public void livePositionRequestIsAccepted() throws Exception {
		TrackFragment track = (TrackFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		track.getView().findViewById(R.id.request_location_view).performClick();
		View pop = AppHost.popup().getContentView();
		assertEquals("确定请求该终端的实时位置吗?", text(pop, R.id.request_pop_content));
		pop.findViewById(R.id.reruest_pos_btn).performClick();
		// String.valueOf keeps the check from failing while no toast has been shown yet; the toast
		// only has to start with the success text.
		assertTrue(AppHost.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请求实时位置成功")));
	}

	@Test
	public void safeAreaIsDrawnCheckedAndListed() throws Exception {
		SafeAreaActivity areas = Robolectric.buildActivity(SafeAreaActivity.class).setup().get();
		AppHost.click(areas, R.id.head_right);
		ParameterSettingActivity setting = Robolectric.buildActivity(ParameterSettingActivity.class,
				shadowOf(areas).getNextStartedActivity()).setup().get();
		AppHost.click(setting, R.id.head_right);
		// Saving without a name is refused before the points are looked at.
		assertEquals("区域名称不能为空", ShadowToast.getTextOfLatestToast());
		AppHost.type(setting, R.id.et_paramName, "学校");

		choose(setting, 2);
		AppHost.click(setting, R.id.head_right);
		// Two points are refused; an area needs at least three.
		assertEquals("安全区域至少需要3个点", ShadowToast.getTextOfLatestToast());
		choose(setting, 3);
		AppHost.click(setting, R.id.head_right);
		// With three points the area is saved, and the screen finishes once the server accepts it.
		assertTrue(AppHost.await(setting::isFinishing));

		SafeAreaActivity again = Robolectric.buildActivity(SafeAreaActivity.class).setup().get();
		ListView list = (ListView) again.findViewById(R.id.fragment_safearea_list);
		// The adapter is null until the areas have loaded, so the wait checks for that too.
		assertTrue(AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("学校", text(row, R.id.safe_area_list_item_name).trim());
		// the edit screen opens again after the app's memory is gone
		com.obvonix.aizaixian.bean.Configs.safeAreas = null;
		Robolectric.buildActivity(ParameterSettingActivity.class,
				new Intent(again, ParameterSettingActivity.class).putExtra("tag", "item")).setup();
		// A fence alarm for the area turns the alarm dot on.
		AppHost.server.command("alarm fence " + terminal + " 39.9 116.4 学校");
		assertTrue(AppHost.await(() -> main.findViewById(R.id.ivDot).getVisibility() == View.VISIBLE));
	}

	/** Opens the chooser, taps n points on its map and saves them back to the setting screen. */
	private void choose(Activity setting, int n) throws Exception {
		AppHost.click(setting, R.id.set_safe_area_rela);
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(setting).getNextStartedActivityForResult();
		SafeAreaChooseActivity chooser = Robolectric.buildActivity(SafeAreaChooseActivity.class, forResult.intent).setup().get();
		MapView chooseMap = (MapView) chooser.findViewById(R.id.mapView);
		// Points are placed around the camera centre in 0.01-degree steps: i=0 is the centre, i=1
		// is 0.01 north and 0.01 east, and i=2 is 0.02 east on the centre latitude, so three
		// points never lie on one line.
		LatLng center = chooseMap.getMap().getCameraPosition().target;
		for (int i = 0; i < n; i++) {
			AppHost.tap(chooseMap, new LatLng(center.latitude + 0.01 * (i % 2), center.longitude + 0.01 * i), 0);
		}
		// Each tap on the chooser's map adds one marker.
		assertEquals(n, chooseMap.getMap().getMapScreenMarkers().size());
		AppHost.click(chooser, R.id.safe_area_choose_activity_save);
		// The chooser's result intent is handed to the setting screen as the result of its
		// request.
		shadowOf(setting).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
	}
}
