/*
 * Covers the terminal screens: binding by scanning a QR code, unbinding, editing the child's name,
 * SIM and photo, emergency numbers, and timed-locate models. setUp starts AppHost and creates an
 * account from a launched activity. Each test then binds or scans a terminal and logs in, so that
 * Configs.Terminals holds it. open() follows the next started intent into a set-up activity after
 * checking its class. frame() renders a QR code as a camera preview frame, so the scanner decodes
 * it from camera input.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.util.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind by scanning, unbind, child info and photo, emergency numbers, timed-locate models. */
@RunWith(RobolectricTestRunner.class)
public class TerminalTest {
	private String[] account;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		account = AppHost.account((BaseActivity) AppHost.launch());
	}

	private static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// This assertion fails early if the screen reached isn't the one expected.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** A camera preview frame (NV21) that shows the QR code. */
	private static byte[] frame(String text, Camera.Size size) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 is a full-size luma plane followed by interleaved chroma at quarter size, so it
		// takes width*height*3/2 bytes; 640x480, for example, gives 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, which leaves the frame grey-scale; the loop below then overwrites
		// the first width*height luma bytes.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luma 0 and light ones 255.
				nv21[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void scanningATerminalCodeBindsItAndUnbindingRemovesIt() throws Exception {
		main = AppHost.login(account);
		BindingTerminalActivity binding = Robolectric.buildActivity(BindingTerminalActivity.class).setup().get();
		AppHost.click(binding, R.id.head_right);
		MipcaActivityCaptureActivity scanner = open(binding, MipcaActivityCaptureActivity.class);
		// The scanner's camera is private, so reflection fetches it in order to feed it a preview
		// frame.
		java.lang.reflect.Field f = MipcaActivityCaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner);
		String terminal = AppHost.terminal();
		// The code carries the terminal number and its check code as JSON, and the frame takes the
		// preview size the camera reports.
		shadowOf(camera).invokePreviewCallback(frame("{\"stringNo\":\"" + terminal + "\",\"code\":\"" + AppHost.code(terminal) + "\"}",
				camera.getParameters().getPreviewSize()));
		// A decoded code finishes the scanner, which then opens the info screen for that terminal.
		assertTrue(scanner.isFinishing());
		CompleteInfoActivity complete = open(scanner, CompleteInfoActivity.class);
		assertEquals(terminal, ((TextView) complete.findViewById(R.id.chuanhao)).getText().toString());
		AppHost.click(complete, R.id.bt_finish);
		assertEquals("宝贝名称不能为空", ShadowToast.getTextOfLatestToast());
		AppHost.type(complete, R.id.et_babyName, "小刚");
		AppHost.type(complete, R.id.et_babySIM, "13912345678");
		AppHost.click(complete, R.id.bt_finish);
		assertTrue(AppHost.await(complete::isFinishing));
		assertEquals(terminal, Configs.Terminals.get(0).getTerminalId());

		BindingTerminalActivity list = Robolectric.buildActivity(BindingTerminalActivity.class).setup().get();
		ListView terminals = (ListView) list.findViewById(R.id.BindingTerminalActivity_terminals);
		assertEquals(1, terminals.getAdapter().getCount());
		AppHost.click(list, R.id.button1);
		// Unbinding with no row checked is refused.
		assertEquals("请选择要解除绑定的终端", ShadowToast.getTextOfLatestToast());
		View row = terminals.getAdapter().getView(0, null, terminals);
		((CheckBox) row.findViewById(R.id.terminal_choese__cb)).setChecked(true);
		AppHost.click(list, R.id.button1);
		assertTrue(AppHost.awaitToast("解除绑定成功"));
		// Unbinding empties both Configs.Terminals and the list.
		assertTrue(Configs.Terminals.isEmpty());
		assertEquals(0, terminals.getAdapter().getCount());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void childInfoAndPhotoAreSaved() throws Exception {
		String terminal = AppHost.bind((BaseActivity) AppHost.launch(), account, "小红");
		main = AppHost.login(account);
		TerminalInfoActivity info = Robolectric.buildActivity(TerminalInfoActivity.class).setup().get();
		assertEquals("小红", text(info, R.id.tv_choseBaby));
		AppHost.click(info, R.id.ll_modifyInfo);
		ModifyInfoActivity modify = open(info, ModifyInfoActivity.class);
		AppHost.type(modify, R.id.et_babySIM, "123");
		AppHost.click(modify, R.id.bt_finish);
		// A 3-digit SIM number fails the format check.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		AppHost.type(modify, R.id.et_babyName, "小红红");
		AppHost.type(modify, R.id.et_babySIM, "13912345678");
		AppHost.click(modify, R.id.bt_finish);
		assertTrue(AppHost.await(modify::isFinishing));
		assertEquals("小红红", Configs.Terminals.get(0).getChildrenNickname());
		// The open info screen shows the new name without being recreated.
		assertTrue(AppHost.await(() -> text(info, R.id.tv_choseBaby).equals("小红红")));

		ModifyInfoActivity photo = Robolectric.buildActivity(ModifyInfoActivity.class,
				new Intent().putExtra("curIndex", 0)).setup().get();
		choosePhoto(photo);
		// The photo is saved as the terminal id plus .jpg under FILE_PATH, and its record is kept
		// in the database.
		assertTrue(new File(Configs.FILE_PATH + terminal + ".jpg").exists());
		assertEquals(terminal, DbUtils.getTerPhoto(photo).get(0).terId);

		// a photo file that can't be opened for writing is told and not saved
		File saved = new File(Configs.FILE_PATH + terminal + ".jpg");
		// Replacing the file with a directory makes opening it for writing fail.
		assertTrue(saved.delete() && saved.mkdir());
		choosePhoto(photo);
		assertEquals("没有存储卡，无法保存头像", ShadowToast.getTextOfLatestToast());
		saved.delete();

		// With storage removed, the change button refuses straight away.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AppHost.click(photo, R.id.change_head_btn);
		assertEquals("没有存储卡，无法保存头像", ShadowToast.getTextOfLatestToast());
	}

	/** Picks a photo from the album and crops it, as the system's screens would answer. */
	private static void choosePhoto(ModifyInfoActivity photo) {
		AppHost.click(photo, R.id.change_head_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		// The picked image is passed to the system crop action, whose data extra answers with the
		// 150x150 bitmap below.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void emergencyNumbersAreCheckedAndStored() throws Exception {
		AppHost.bind((BaseActivity) AppHost.launch(), account, "小红");
		main = AppHost.login(account);
		UrgencyTelActivity tel = Robolectric.buildActivity(UrgencyTelActivity.class,
				new Intent().putExtra("curIndex", 0)).setup().get();
		AppHost.type(tel, R.id.phone_num1, "12345");
		AppHost.click(tel, R.id.btn_save);
		// Number one fails the format check with 5 digits.
		assertEquals("号码一格式不正确", ShadowToast.getTextOfLatestToast());
		AppHost.type(tel, R.id.phone_num1, account[0]);
		AppHost.type(tel, R.id.phone_num3, "13900000003");
		// Number two stays empty and the save is still accepted; the screen finishes only after
		// the server's reply.
		AppHost.click(tel, R.id.btn_save);
		assertTrue(AppHost.await(tel::isFinishing));
		assertEquals(account[0], Configs.Terminals.get(0).getAuthorizer1());
		assertEquals("13900000003", Configs.Terminals.get(0).getAuthorizer3());
	}

	/** Adds a model with the three periods starting at the given hours (each an hour long). */
	private void addModel(ModelSetActivity set, String name, int school, int sleep, int home, String message) throws Exception {
		AppHost.click(set, R.id.head_right);
		ModelAddActivity add = open(set, ModelAddActivity.class);
		AppHost.type(add, R.id.model_name, name);
		int[] ids = { R.id.go_school_time, R.id.sleep_time, R.id.go_home_time };
		int[] hours = { school, sleep, home };
		for (int i = 0; i < 3; i++) {
			AppHost.click(add, ids[i]);
			View pop = AppHost.popup().getContentView();
			((com.obvonix.aizaixian.wheel.WheelView) pop.findViewById(R.id.segment_hour)).setCurrentItem(hours[i]);
			pop.findViewById(R.id.pop_view_time_save).performClick();
		}
		AppHost.click(add, R.id.head_right);
		// A null message means the model must be accepted and the add screen finish; otherwise the
		// toast must match the message.
		if (message != null) {
			assertEquals(message, ShadowToast.getTextOfLatestToast());
		} else {
			assertTrue(add.isFinishing());
		}
	}

	private ListView rows(ModelSetActivity set) {
		return (ListView) set.findViewById(R.id.listView);
	}

	@Test
	public void timedLocateModelsAreAddedSwitchedAndDeleted() throws Exception {
		AppHost.bind((BaseActivity) AppHost.launch(), account, "小红");
		main = AppHost.login(account);
		Intent intent = new Intent(main, ModelSetActivity.class).putExtra("curIndex", 0);
		org.robolectric.android.controller.ActivityController<ModelSetActivity> controller =
				Robolectric.buildActivity(ModelSetActivity.class, intent).setup();
		ModelSetActivity set = controller.get();
		// A freshly bound terminal starts with one model.
		assertEquals(1, rows(set).getAdapter().getCount());
		// Home at 12 before the nap at 17 is refused, because the home period must come after the
		// nap.
		addModel(set, "放学晚", 7, 17, 12, "放学时段须在午休时段之后");
		addModel(set, "上学日", 7, 12, 17, null);
		addModel(set, "周末", 9, 13, 18, null);
		controller.pause().resume();
		// The refused add stored nothing, so one default and two added models make three.
		assertEquals(3, rows(set).getAdapter().getCount());

		View row = rows(set).getAdapter().getView(2, null, rows(set));
		((CheckBox) row.findViewById(R.id.model_set_list_item_check)).setChecked(true);
		AppHost.popup().getContentView().findViewById(R.id.btnConfirm).performClick();
		assertTrue(AppHost.await(set::isFinishing));
		String code = Configs.Terminals.get(0).getLocateParams();
		// The terminal's locate params no longer equal the default.
		assertFalse(Configs.DEFAULT_TIMED_PARAMS.equals(code));

		set = Robolectric.buildActivity(ModelSetActivity.class, intent).setup().get();
		// After reopening, the screen marks the model in use as selected.
		assertTrue(((com.obvonix.aizaixian.bean.ModelSetBean) rows(set).getAdapter().getItem(2)).isselect);
		rows(set).performItemClick(null, 2, 2);
		AppHost.popup().getContentView().findViewById(R.id.pop_view_delete).performClick();
		// The model in use can't be deleted.
		assertEquals("不能删除正在使用的模式", ShadowToast.getTextOfLatestToast());
		rows(set).performItemClick(null, 1, 1);
		AppHost.popup().getContentView().findViewById(R.id.pop_view_delete).performClick();
		// Row 1, 上学日, isn't in use, so deleting it leaves two rows.
		assertEquals(2, rows(set).getAdapter().getCount());
		View first = rows(set).getAdapter().getView(0, null, rows(set));
		((CheckBox) first.findViewById(R.id.model_set_list_item_check)).setChecked(true);
		// Checking another row moves the selection to it, so only one row stays selected.
		assertTrue(((com.obvonix.aizaixian.bean.ModelSetBean) rows(set).getAdapter().getItem(0)).isselect);
		assertFalse(((com.obvonix.aizaixian.bean.ModelSetBean) rows(set).getAdapter().getItem(1)).isselect);
	}
}
