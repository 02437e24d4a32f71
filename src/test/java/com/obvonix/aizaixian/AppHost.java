/*
 * Drives the app from the outside in tests. Once per JVM it starts a PlatformServer on a free
 * loopback port, fed with a generated list of terminals, and then resets the app's shared state
 * before each test. Helpers create accounts, bind terminals and log in, either through NetCommand
 * or through the screens, and waiting is always done by idling the main looper so replies posted
 * by network threads get handled.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposRegist;
import com.obvonix.aizaixian.bean.IposRequestPIN;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.communicate.event.BDSCEvent;
import com.obvonix.aizaixian.communicate.event.MessageDataListener;
import com.obvonix.aizaixian.communicate.NetCommand;
import com.obvonix.aizaixian.util.BaseActivityHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;

import stubs.server.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: the phone's mounted storage, the stand-in servers on loopback, and
 * waiting for replies by idling the main looper.
 */
public class AppHost {
	/**
	 * The course schedule given to every terminal in the server's input; tests compare screens
	 * against it.
	 */
	public static final String SCHEDULE = "1,语文,08:00,08:45,王老师;2,数学,08:55,09:40,李老师";
	public static PlatformServer server;
	/** The main screen that the last login opened. */
	public static org.robolectric.android.controller.ActivityController<MainActivity> main;
	/**
	 * Counts terminals handed out by terminal(); each call moves to the next unused id.
	 */
	private static int terminals = 0;

	/** The stand-in's input: a pool of terminals, each with the course schedule and two positions. */
	private static String terminalFile() {
		StringBuilder sb = new StringBuilder();
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		for (int i = 0; i < 200; i++) {
			String id = terminalId(i);
			sb.append("terminal ").append(id).append(' ').append(code(id)).append(' ').append(SCHEDULE).append('\n');
			sb.append("position ").append(id).append(' ').append(today).append(" 08:00:00 39.908700 116.397500 1 80\n");
			sb.append("position ").append(id).append(' ').append(today).append(" 08:10:00 39.912000 116.401000 1 20\n");
		}
		return sb.toString();
	}

	private static String terminalId(int i) {
		// "86" followed by 14 zero-padded digits, so 5 gives "8600000000000005".
		return String.format("86%014d", i);
	}

	/** A terminal of the stand-in's input that no test has bound yet. */
	public static String terminal() {
		// Only the first 200 ids exist in the server's input; after that, ids have no matching
		// terminal.
		return terminalId(terminals++);
	}

	/** The bind code that the terminal's QR code carries. */
	public static String code(String terminal) {
		// The last seven characters after a "C": "8600000000000005" gives "C0000005".
		return "C" + terminal.substring(9);
	}

	private static int accounts = 0;

	/** Starts the stand-in once and mounts the storage, then runs the app's start again as a phone would. */
	public static void start() throws Exception {
		// server is static, so the server and its port property survive from one test to the next
		// and are set up only once.
		if (server == null) {
			server = new PlatformServer(0, new StringReader(terminalFile()));
			// serve runs on its own thread so that start can return.
			new Thread(new Runnable() {
				@Override
				public void run() {
					server.serve();
				}
			}).start();
			// Tells the app which UDP port to talk to.
			System.setProperty("aizaixian.udp.port", String.valueOf(server.getPort()));
		}
		// the app's listeners of the previous test's screens and services are gone with them
		java.lang.reflect.Field listeners = NetCommand.class.getDeclaredField("mRepository");
		listeners.setAccessible(true);
		((java.util.Vector<?>) listeners.get(net())).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs the application's start again after mounting storage, then clears the login flag
		// and the terminal list that a previous test may have filled.
		RuntimeEnvironment.getApplication().onCreate();
		Configs.login = false;
		Configs.Terminals.clear();
	}

	/** The launcher activity, as the manifest names it. */
	public static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Idles the main looper until the condition holds, for at most five seconds. */
	public static boolean await(Condition condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static boolean awaitToast(final String text) throws Exception {
		return await(new Condition() {
			@Override
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Sends through the app's NetCommand and waits for the reply of that message type. */
	public static Object request(byte type, Runnable send) throws Exception {
		final Object[] reply = new Object[1];
		MessageDataListener listener = new MessageDataListener(type) {
			@Override
			public void dataEvent(BDSCEvent event) {
				reply[0] = event.getEventData();
			}
		};
		net().addBDSCEventListener(listener);
		send.run();
		await(() -> reply[0] != null);
		net().removeBDSCEventListener(listener);
		return reply[0];
	}

	/** A new account registered through the app's protocol code: {mobile, password}. */
	public static String[] account(final BaseActivity a) throws Exception {
		final String mobile = newMobile(), password = "pw" + mobile.substring(7);
		final IposRequestPIN pin = (IposRequestPIN) request(MessageType.REQUEST_PIN, () -> net().RequsetPin(mobile, (byte) 0, handler(a)));
		IposRegist reg = (IposRegist) request(MessageType.REGIST,
				() -> net().regist(mobile, password, "家长", pin.getID(), server.pinFor(mobile), handler(a)));
		// A result code of 1 is taken as success; anything else fails the test with the server's
		// message.
		if (reg.getmResultCode() != 1) {
			throw new AssertionError(reg.getmResultMessage());
		}
		return new String[] { mobile, password };
	}

	/** Binds a terminal of the stand-in's input to the account registered last. */
	public static String bind(final BaseActivity a, final String[] account, final String name) throws Exception {
		final String terminal = terminal();
		// The reply only marks completion, so it is not checked; the next test step shows whether
		// the binding worked.
		request(MessageType.BIND_TERMINAL, () -> net().bindTerminal(account[0], account[1], terminal, code(terminal), name, "13900000000", handler(a)));
		return terminal;
	}

	/** A new account with one child's terminal bound, logged in: {mobile, password, terminal}. */
	public static String[] session(String child) throws Exception {
		start();
		BaseActivity a = (BaseActivity) launch();
		String[] account = account(a);
		String terminal = bind(a, account, child);
		login(account);
		return new String[] { account[0], account[1], terminal };
	}

	/** Logs in through the login screen and returns the main screen that it opens. */
	public static MainActivity login(String[] account) throws Exception {
		final Activity login = launch();
		type(login, R.id.etMobile, account[0]);
		type(login, R.id.etPassword, account[1]);
		click(login, R.id.btnLogin);
		final Intent[] next = new Intent[1];
		// Captures the intent the login screen starts, so MainActivity is built with the same
		// extras.
		await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// Services must run before MainActivity is built, so the heartbeat is active when the
		// screen starts.
		startServices();
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		return main.get();
	}

	/** The host starts the services that the app asked for. */
	public static void startServices() {
		Intent i;
		// Empties the queue of requested services; only HeartBeatService is created and started,
		// and the rest are dropped.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (i.getComponent().getClassName().equals(HeartBeatService.class.getName())) {
				Robolectric.buildService(HeartBeatService.class, i).create().startCommand(0, 1);
			}
		}
	}

	/** Taps the map at the marker, as a finger would. */
	public static void tap(com.amap.api.maps.MapView map, com.amap.api.maps.model.LatLng at, int above) {
		// Converts the position to screen pixels, then sends a press and a release 50 ms apart,
		// raised above the point by `above` pixels.
		android.graphics.Point p = map.getMap().getProjection().toScreenLocation(at);
		long t = android.os.SystemClock.uptimeMillis();
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p.x, p.y - above, 0));
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, p.x, p.y - above, 0));
	}

	public static android.widget.PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static String newMobile() {
		// "138" plus eight digits made from the counter plus a time-based offset in thousands, so
		// the first call with nanoTime % 1000 = 417 gives "13800417001", which varies from run to
		// run.
		return String.format("138%08d", ++accounts + (int) (System.nanoTime() % 1000) * 1000);
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	public static BaseActivityHandler handler(BaseActivity a) {
		return new BaseActivityHandler(a);
	}

	public static NetCommand net() {
		return NetCommand.getInstance();
	}
}
