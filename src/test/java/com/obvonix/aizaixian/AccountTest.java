/*
 * Runs the account features end to end on Robolectric against the test servers: login,
 * registration with an SMS PIN, password reset, editing the nickname, logging out and the update
 * check. Each test starts from AppHost.start, drives screens by typing and clicking, and waits for
 * server replies by idling the main looper through AppHost.await. Accounts that a test needs are
 * first created through the protocol code, so only the feature under test goes through its screen.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obvonix.aizaixian.util.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.server.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register with a PIN, reset the password, own nickname, log out, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * Waits until from has asked to start an activity, checks that it is the expected class, and
	 * builds that activity from the same intent so it receives the extras.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		final Intent[] next = new Intent[1];
		AppHost.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/**
	 * Matches by prefix, so any text the app appends after the fixed message is accepted.
	 */
	private static boolean toastStarts(String prefix) throws Exception {
		return AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
	}

	@Test
	public void logInOpensTheMainScreenAndStartsTheHeartbeat() throws Exception {
		// A throwaway launch supplies the BaseActivity that the protocol calls need as their
		// handler host; the login form itself comes from a second launch.
		String[] account = AppHost.account((BaseActivity) AppHost.launch());
		Activity login = AppHost.launch();
		((CheckBox) login.findViewById(R.id.cbRemPass)).setChecked(true);
		AppHost.type(login, R.id.etMobile, account[0]);
		AppHost.type(login, R.id.etPassword, "wrong");
		AppHost.click(login, R.id.btnLogin);
		// A wrong password must be rejected by the server without leaving the login screen.
		assertTrue(AppHost.awaitToast("用户名或密码错误"));

		AppHost.type(login, R.id.etPassword, account[1]);
		AppHost.click(login, R.id.btnLogin);
		next(login, MainActivity.class);
		// A successful login queues HeartBeatService; the test only checks that it was requested
		// and does not run it.
		assertEquals(HeartBeatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Activity again = AppHost.launch();
		assertEquals(account[0], ((EditText) again.findViewById(R.id.etMobile)).getText().toString());
		assertEquals(account[1], ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
	}

	@Test
	public void registerWithThePinOpensBindingAndRefusesATakenMobile() throws Exception {
		Activity login = AppHost.launch();
		AppHost.click(login, R.id.btnRegist);
		RegistActivity regist = next(login, RegistActivity.class);
		String mobile = AppHost.newMobile();
		AppHost.type(regist, R.id.etMobile, mobile);
		AppHost.click(regist, R.id.btnSubmit);
		// Checked without waiting, because the empty password is caught on the device before any
		// request is sent.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		AppHost.click(regist, R.id.getPIN);
		assertTrue(toastStarts("申请验证码短信成功"));
		// The PIN is read from the test server, which records the code it issued for this mobile.
		AppHost.type(regist, R.id.pin, AppHost.server.pinFor(mobile));
		AppHost.type(regist, R.id.etPassword, "secret");
		AppHost.type(regist, R.id.etName, "妈妈");
		AppHost.click(regist, R.id.btnSubmit);
		assertEquals("请先阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
		((CheckBox) regist.findViewById(R.id.service_check)).setChecked(true);
		AppHost.click(regist, R.id.btnSubmit);
		BindingTerminalActivity binding = next(regist, BindingTerminalActivity.class);
		// The binding screen is told it was reached from registration through the skipTag extra.
		assertEquals("RegistActivity", binding.getIntent().getStringExtra("skipTag"));

		// A fresh registration screen asking for a PIN for the mobile just registered must be
		// refused by the server.
		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		AppHost.type(again, R.id.etMobile, mobile);
		AppHost.click(again, R.id.getPIN);
		assertTrue(AppHost.awaitToast("注册的电话号码已存在"));
	}

	@Test
	public void resetPasswordLetsTheNewPasswordLogIn() throws Exception {
		String[] account = AppHost.account((BaseActivity) AppHost.launch());
		ResetPasswardActivity reset = Robolectric.buildActivity(ResetPasswardActivity.class).setup().get();
		AppHost.type(reset, R.id.etMobile, account[0]);
		AppHost.click(reset, R.id.getPIN);
		assertTrue(toastStarts("申请验证码短信成功"));
		AppHost.type(reset, R.id.pin, AppHost.server.pinFor(account[0]));
		AppHost.type(reset, R.id.etPassword, "newpass");
		AppHost.click(reset, R.id.btnSubmit);
		// The latest toast becomes the failure message, so a rejected reset shows the server's
		// reason; success is seen as the screen finishing.
		assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.await(reset::isFinishing));
		// Logging in through the screen with the new password must reach the main screen.
		assertNotNull(AppHost.login(new String[] { account[0], "newpass" }));
	}

	@Test
	public void nicknameIsSavedAndComesBackWithTheNextLogin() throws Exception {
		String[] account = AppHost.account((BaseActivity) AppHost.launch());
		AppHost.login(account);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// An empty nickname is refused locally, so the toast can be checked at once.
		AppHost.type(info, R.id.user_nickname, "");
		AppHost.click(info, R.id.btn_save);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		AppHost.type(info, R.id.user_nickname, "小明爸爸");
		AppHost.click(info, R.id.btn_save);
		assertTrue(AppHost.awaitToast("操作成功"));
		// The saved nickname must be stored locally, and must be stored again after a fresh login
		// has reloaded the user data.
		assertEquals("小明爸爸", UserInfoUtil.getUserInfo(info).nickName);
		AppHost.login(account);
		assertEquals("小明爸爸", UserInfoUtil.getUserInfo(info).nickName);
	}

	@Test
	public void logOutFromTheMoreTabReturnsToLogin() throws Exception {
		String[] account = AppHost.account((BaseActivity) AppHost.launch());
		MainActivity main = AppHost.login(account);
		main.findViewById(android.R.id.tabs).findViewWithTag(null);
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		AppHost.click(main, R.id.quit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Logging out asks for confirmation first; the positive button confirms it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(main, LoginActivity.class);
		// After logout the stored user name is emptied, so the next start shows a blank login.
		assertEquals("", UserInfoUtil.getUserInfo(main).userName);
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		// A 20000-byte file is served as the update, so the download can be checked by its size.
		File apk = File.createTempFile("update", ".apk");
		Files.write(apk.toPath(), new byte[20000]);
		UpdateServer same = new UpdateServer(0, "1", "1.0", apk.getPath());
		// The app reads its HTTP base address from this system property; port 0 gives the server a
		// free port, which getPort then reports.
		System.setProperty("aizaixian.http", "http://127.0.0.1:" + same.getPort() + "/app");
		AppHost.launch();
		// No dialog is expected here, so the test cannot wait for one; the sleep and the
		// always-false await, which idles the looper for its full five seconds, give the check
		// time to finish.
		Thread.sleep(500);
		AppHost.await(() -> false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		same.stop();

		UpdateServer newer = new UpdateServer(0, "2", "2.0", apk.getPath());
		// A server reporting version "2" / "2.0" must make the app offer the update.
		System.setProperty("aizaixian.http", "http://127.0.0.1:" + newer.getPort() + "/app");
		AppHost.launch();
		assertTrue(AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File target = new File(Environment.getExternalStorageDirectory(), "aizaixian.apk");
		// The download goes to aizaixian.apk on external storage and must reach the full size of
		// the served file.
		assertTrue(AppHost.await(() -> target.length() == 20000));
		newer.stop();
		// Points the property back at the address that later tests expect.
		System.setProperty("aizaixian.http", "http://127.0.0.1:8890/app");
		assertFalse(dialog.isShowing());
	}
}
