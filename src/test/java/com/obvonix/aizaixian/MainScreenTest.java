/*
 * Checks the main screen: its tab host, the reaction to server pushes sent as AppHost.server
 * commands, and the screens reached from the School, Message and More tabs. setUp logs in a
 * session for 小红 and keeps main. tab() switches the tab host and idles the main looper, so the
 * fragment transaction has run before the fragment is looked up. Pushes are checked through the
 * dots ivDot and ivDot1 on main and through the rows DbUtils stores. getField reads a private
 * field by reflection where a reply object has no getter.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvonix.aizaixian.bean.ApplyLeaveEntity;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposApplyLeave;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.ui.MessageFragment;
import com.obvonix.aizaixian.ui.MoreFragment;
import com.obvonix.aizaixian.ui.SchoolFragment;
import com.obvonix.aizaixian.ui.TrackFragment;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.util.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs, the pushes from the server, and the School, Message and More tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private MainActivity main;
	private String[] account;
	private String terminal;

	@Before
	public void setUp() throws Exception {
		account = AppHost.session("小红");
		terminal = account[2];
		main = AppHost.main.get();
	}

	/**
	 * A tab change commits its fragment later on the main looper; without idling, findFragmentById
	 * would still return the previous tab's fragment.
	 */
	private Fragment tab(int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Each call takes the oldest unread started intent, so calls must follow the order in which
	 * screens were started.
	 */
	private Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void fourTabsFromTheMenu() {
		// Tab 0 is already showing after setup, so it is read without switching.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TrackFragment);
		assertTrue(tab(1) instanceof SchoolFragment);
		assertTrue(tab(2) instanceof MessageFragment);
		assertTrue(tab(3) instanceof MoreFragment);
	}

	@Test
	public void alarmPushIsStoredAndListedWithTheDot() throws Exception {
		// A general alarm carries a title and a body separated by ;, and the stored content keeps
		// both parts.
		AppHost.server.command("alarm general " + terminal + " 低电量;电量低于20%");
		assertTrue(AppHost.await(() -> main.findViewById(R.id.ivDot).getVisibility() == View.VISIBLE));
		assertEquals("低电量;电量低于20%", DbUtils.getAlarmInfo(main, 0, 10).get(0).getmAlarmContent());
		View message = tab(2).getView();
		// Opening the Message tab clears the alarm dot.
		assertEquals(View.GONE, main.findViewById(R.id.ivDot).getVisibility());
		ListView list = (ListView) message.findViewById(R.id.fragment_message_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("低电量", ((TextView) row.findViewById(R.id.msg_list_item_msg_content)).getText().toString());
		// The row splits the content at the semicolon: the part before becomes the content line,
		// and the part after is prefixed with the child's name and a colon.
		assertEquals("小红: 电量低于20%", ((TextView) row.findViewById(R.id.msg_list_item_title)).getText().toString());

		// An sos alarm carries latitude and longitude and is stored as the two joined by a comma;
		// it appears at index 0, which shows the list puts the newest alarm first.
		AppHost.server.command("alarm sos " + terminal + " 39.9 116.4");
		assertTrue(AppHost.await(() -> list.getAdapter().getCount() == 2));
		assertEquals("39.9,116.4", DbUtils.getAlarmInfo(main, 0, 10).get(0).getmAlarmContent());
	}

	@Test
	public void schoolInfoPushShowsTheArrowAndTheNoticeAndNewsLists() throws Exception {
		View school = tab(1).getView();
		GridView grid = (GridView) school.findViewById(R.id.school_grid_view);
		AppHost.server.command("notice " + terminal + " 王老师 明天放假");
		AppHost.server.command("news " + terminal + " 李老师 运动会开幕");
		// await polls the stored unread count for type 2 until one item is there, and only then
		// are the dot and the tile checked.
		assertTrue(AppHost.await(() -> DbUtils.getUnreadNotifiedInfo(main, terminal, 2).size() == 1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivDot1).getVisibility());
		View tile = grid.getAdapter().getView(0, null, grid);
		// The first tile shows its arrow while it has unread items.
		assertEquals(View.VISIBLE, tile.findViewById(R.id.fragment_more_item_arrow).getVisibility());

		grid.performItemClick(tile, 0, 0);
		Intent notice = nextStarted(main);
		// The notice screen learns its terminal from the TerId extra.
		assertEquals(terminal, notice.getStringExtra("TerId"));
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.notice_activity_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("明天放假", ((TextView) row.findViewById(R.id.notice_list_item_content)).getText().toString());
		// Showing the notice list marks the type-1 items read, so the unread query for type 1
		// returns nothing.
		assertEquals(0, DbUtils.getUnreadNotifiedInfo(main, terminal, 1).size());

		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		DynamicActivity news = Robolectric.buildActivity(DynamicActivity.class, nextStarted(main)).setup().get();
		ListView newsList = (ListView) news.findViewById(R.id.dynamic_activity_list);
		View newsRow = newsList.getAdapter().getView(0, null, newsList);
		assertEquals("李老师", ((TextView) newsRow.findViewById(R.id.dynamic_list_item_name)).getText().toString());
		// Resuming main refreshes ivDot1, which is gone once the notices and the news have both
		// been opened.
		AppHost.main.pause().resume();
		assertEquals(View.GONE, main.findViewById(R.id.ivDot1).getVisibility());
		tab(0);
		// Switching away and back rebuilds the School tab, and its grid holds four tiles.
		assertEquals(4, ((GridView) tab(1).getView().findViewById(R.id.school_grid_view)).getAdapter().getCount());
	}

	@Test
	public void leaveDecisionPushShowsTheDot() throws Exception {
		final ApplyLeaveEntity leave = new ApplyLeaveEntity(terminal, 1, Calendar.getInstance(), Calendar.getInstance(), "发烧");
		// AppHost.request sends the call with a handler on main and returns the decoded reply for
		// APPLY_LEAVE; the leave id has no getter, so it is read from the private mLeaveId field.
		IposApplyLeave applied = (IposApplyLeave) AppHost.request(MessageType.APPLY_LEAVE,
				() -> AppHost.net().applyLeave(account[0], leave, AppHost.handler(main)));
		String leaveId = (String) getField(applied, "mLeaveId");
		AppHost.server.command("approve " + leaveId + " 同意");
		assertTrue(AppHost.await(() -> main.findViewById(R.id.ivDot1).getVisibility() == View.VISIBLE));
	}

	@Test
	public void positionPushRefetchesThePositions() throws Exception {
		// A position push gives a time, latitude, longitude and two more values; the app fetches
		// positions again and saves the latitude in the user info, where it reads 39.95.
		AppHost.server.command("position " + terminal + " 2026-12-16 09:00:00 39.950000 116.450000 1 60");
		assertTrue(AppHost.await(() -> "39.95".equals(UserInfoUtil.getUserInfo(main).Latitude)));
	}

	@Test
	public void moreTabOpensEachScreen() throws Exception {
		GridView grid = (GridView) tab(3).getView().findViewById(R.id.gridview);
		// The More grid must hold exactly these six screens in this order, and each tap starts the
		// class at the same index.
		Class<?>[] screens = { UserInfoActivity.class, BindingTerminalActivity.class, TerminalInfoActivity.class,
				SafeAreaActivity.class, RecordInfoActivity.class, AboutActivity.class };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本信息：1.0", ((TextView) about.findViewById(R.id.text_verison)).getText().toString());
		// The company link's intent is read from the application's shadow, not the activity's.
		AppHost.click(about, R.id.text_company);
		assertEquals(CompanyActivity.class.getName(), shadowOf(about.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void curriculumShowsTheChosenDaysCourses() throws Exception {
		// A second terminal, 小明, is bound, and logging in again reloads Configs.Terminals so it
		// holds both terminals, as checked at the end.
		String second = AppHost.bind(main, account, "小明");
		AppHost.login(account);
		Intent intent = new Intent(main, CurriculumActivity.class).putExtra("TerId", second);
		CurriculumActivity curriculum = Robolectric.buildActivity(CurriculumActivity.class, intent).setup().get();
		((android.widget.RadioGroup) curriculum.findViewById(R.id.curriculum_tabs)).check(
				((android.widget.RadioGroup) curriculum.findViewById(R.id.curriculum_tabs)).getChildAt(0).getId());
		ListView list = (ListView) curriculum.findViewById(R.id.curriculum_item_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the day's second course; its time shows start and end joined by a dash.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("数学", ((TextView) row.findViewById(R.id.curr_name)).getText().toString());
		assertEquals("08:55-09:40", ((TextView) row.findViewById(R.id.curr_time)).getText().toString());
		assertEquals(2, Configs.Terminals.size());
	}

	/**
	 * Only fields declared by the object's own class are searched, so an inherited field throws
	 * NoSuchFieldException.
	 */
	static Object getField(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
