/*
 * Drives the leave screens of a logged-in session under Robolectric. setUp takes the account and
 * terminal from AppHost.session and keeps the main activity from AppHost.main. leaves() opens the
 * list screen for that terminal, and apply() walks the apply screen through to a finished
 * submission. The first test applies twice, has AppHost.server refuse one leave, then deletes
 * rows. The second stores an audio record in the database and drives its play button against
 * ShadowMediaPlayer. Every helper reads the fields setUp fills, so setUp must run first.
 */
package com.obvonix.aizaixian;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonix.aizaixian.bean.AudioInfoEntity;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.util.DbUtils;
import com.obvonix.aizaixian.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School leave: list, apply, delete and the school's decision; voice records. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
	/**
	 * Holds what AppHost.session returns; index 0 is used as the user name of audio records and
	 * index 2 as the terminal id.
	 */
	private String[] account;
	private String terminal;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		account = AppHost.session("小红");
		terminal = account[2];
		main = AppHost.main.get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The terminal goes in the TerId extra, and setup runs create, start and resume before the
	 * controller is returned; the caller keeps the controller so it can pause and resume the list
	 * later.
	 */
	private ActivityController<AskLeaveActivity> leaves() {
		return Robolectric.buildActivity(AskLeaveActivity.class, new Intent(main, AskLeaveActivity.class).putExtra("TerId", terminal)).setup();
	}

	/** Applies through the apply screen: sick leave from today, the first length, with the reason. */
	private void apply(AskLeaveActivity list, String reason) throws Exception {
		AppHost.click(list, R.id.head_right);
		// The apply screen is built from the intent the list started, so it sees exactly the
		// extras the list put on it.
		ApplyLeaveActivity apply = Robolectric.buildActivity(ApplyLeaveActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		AppHost.click(apply, R.id.apply_leave_activity_submit);
		// Submitting before a type is chosen must raise the type prompt, so the type is validated
		// before anything else.
		assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());
		AppHost.click(apply, R.id.apply_leave_type_rela);
		ListView types = (ListView) AppHost.popup().getContentView().findViewById(R.id.pop_check_view_list);
		// Position 1 of the type list is chosen; the listing test expects that row to read 病假.
		types.performItemClick(null, 1, 1);
		AppHost.click(apply, R.id.apply_leave_date_rela);
		// Confirming the date popup at once keeps its initial date, which the listing test expects
		// to be today in yyyy-MM-dd form.
		AppHost.popup().getContentView().findViewById(R.id.start_btn).performClick();
		// a wheel turned and closed without confirming leaves the date shown
		AppHost.click(apply, R.id.apply_leave_date_rela);
		View date = AppHost.popup().getContentView();
		WheelView year = (WheelView) date.findViewById(R.id.year);
		year.setCurrentItem(year.getCurrentItem() + 1);
		date.findViewById(R.id.dismiss).performClick();
		AppHost.click(apply, R.id.apply_leave_long_rela);
		// Saving the length popup untouched keeps its first value, which the list shows as 0.5天.
		AppHost.popup().getContentView().findViewById(R.id.save_btn).performClick();
		AppHost.type(apply, R.id.apply_leave_activity_edit, reason);
		AppHost.click(apply, R.id.apply_leave_activity_submit);
		// The screen finishes only after the server's reply arrives, so await polls isFinishing
		// rather than checking it once.
		assertTrue(AppHost.await(apply::isFinishing));
	}

	@Test
	public void appliedLeaveIsListedDecidedAndDeleted() throws Exception {
		ActivityController<AskLeaveActivity> controller = leaves();
		AskLeaveActivity list = controller.get();
		// A fresh session has no leaves, so the list reports that by toast before anything is
		// applied.
		assertTrue(AppHost.awaitToast("暂无请假数据"));
		apply(list, "发烧");
		apply(list, "看病");
		// Pausing and resuming makes the list load again, which picks up the two applications made
		// on the other screen.
		controller.pause().resume();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.ask_leave_activity_linear);
		assertTrue(AppHost.await(() -> rows.getChildCount() == 2));
		// Row 0 is expected to be the 发烧 application, the first one made.
		View row = rows.getChildAt(0);
		assertEquals("病假", text(row, R.id.ask_leave_item_item_name));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(row, R.id.ask_leave_item_time));
		assertEquals("申请", text(row, R.id.ask_leave_item_open));
		// Tapping the row expands it to show reason, length and reply; until a decision arrives
		// the reply reads 暂无回复.
		row.findViewById(R.id.ask_leave_item_rela).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ask_leave_item_huifu).getVisibility());
		assertEquals("原因：发烧", text(row, R.id.ask_leave_item_content));
		assertEquals("时长：0.5天", text(row, R.id.ask_leave_item_long));
		assertEquals("回复：暂无回复", text(row, R.id.ask_leave_item_huifu));

		// The server's leaves command prints one leave per line with the id as the first
		// space-separated word; the first line's id is refused together with a reply text.
		String id = AppHost.server.command("leaves").split("\n")[0].split(" ")[0];
		AppHost.server.command("refuse " + id + " 请到校说明");
		// The refusal is pushed to the app, which shows ivDot1 on main before the list is
		// reloaded.
		assertTrue(AppHost.await(() -> main.findViewById(R.id.ivDot1).getVisibility() == View.VISIBLE));
		controller.pause().resume();
		// After the reload, the first row's status changes from 申请 to 拒绝 and its reply carries the
		// server's text.
		assertTrue(AppHost.await(() -> text(rows.getChildAt(0), R.id.ask_leave_item_open).equals("拒绝")));
		assertEquals("回复：请到校说明", text(rows.getChildAt(0), R.id.ask_leave_item_huifu));

		// Deleting asks for confirmation in a popup; the second delete below is confirmed while
		// the first is still waiting for its reply.
		rows.getChildAt(0).findViewById(R.id.ask_leave_item_delete).performClick();
		AppHost.popup().getContentView().findViewById(R.id.btnConfirm).performClick();
		// a second delete confirmed while the first waits for its reply is not sent
		rows.getChildAt(1).findViewById(R.id.ask_leave_item_delete).performClick();
		AppHost.popup().getContentView().findViewById(R.id.btnConfirm).performClick();
		assertTrue(AppHost.await(() -> rows.getChildCount() == 1));
		// An await whose condition never holds waits its full time, giving a wrongly sent second
		// delete the chance to shrink the list before the count is checked again.
		AppHost.await(() -> false);
		assertEquals(1, rows.getChildCount());
		// The row left is 看病, the one the second delete aimed at, so only the first delete took
		// effect.
		assertEquals("原因：看病", text(rows.getChildAt(0), R.id.ask_leave_item_content));
	}

	@Test
	public void storedVoiceRecordsAreListedWithTheChildsName() throws Exception {
		// The row should show the child's name, 小红 from the session, followed directly by the
		// address, not the user name stored here.
		AudioInfoEntity audio = new AudioInfoEntity();
		audio.setUserName(account[0]);
		audio.setTerminalId(terminal);
		audio.setTimeStamp("1765872000");
		audio.setAddress("学校门口");
		DbUtils.insertAudio(main, audio);
		RecordInfoActivity records = Robolectric.buildActivity(RecordInfoActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.lv_record_info);
		// RecordInfoActivity reads the stored records during setup, so the inserted record is its
		// single row.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小红学校门口", text(row, R.id.tv_addr));

		// Playback opens the file named after the record's time stamp plus .amr under VOICE_PATH
		// on external storage; media info registered for that exact path, 1000 ms long, lets the
		// shadow player prepare it.
		String path = android.os.Environment.getExternalStorageDirectory() + Configs.VOICE_PATH + "1765872000.amr";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer the app creates is captured in order, so players.get(0) is the first
		// playback and get(1) the second.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View play = row.findViewById(R.id.cb_record_play_pause);
		play.performClick();
		// Idling two seconds runs past the 1000 ms clip, so playback completes and the button
		// returns to the play icon.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(R.drawable.play_voice_selector, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertEquals(R.drawable.pause_btn_selector, shadowOf(play.getBackground()).getCreatedFromResId());
		// By the time the second playback starts, the first player is already in END state.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		// a tap while it plays stops it
		play.performClick();
		assertEquals(R.drawable.play_voice_selector, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		// a record that can't be read leaves the play icon
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new java.io.IOException("unreadable"));
		play.performClick();
		assertEquals(R.drawable.play_voice_selector, shadowOf(play.getBackground()).getCreatedFromResId());
	}
}
