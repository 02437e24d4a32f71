/*
 * Exercises the app's protocol classes directly: a login request and its decoded reply, the byte
 * lengths of encoded frames and bodies, and shutting down the send queue. setUp starts AppHost.
 * Each request goes through AppHost.request with a handler on a launched activity and returns the
 * reply for the given message type.
 */
package com.obvonix.aizaixian;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposChangePhoneNum;
import com.obvonix.aizaixian.bean.IposLogin;
import com.obvonix.aizaixian.bean.IposSetModel;
import com.obvonix.aizaixian.bean.MessageType;
import com.obvonix.aizaixian.communicate.FramePacket;
import com.obvonix.aizaixian.communicate.NetCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The app's protocol code (NetCommand, FramePacket, Ipos*) against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void loginReturnsTheBoundTerminalsWithTheirParameters() throws Exception {
		final BaseActivity a = (BaseActivity) AppHost.launch();
		final String[] account = AppHost.account(a);
		String terminal = AppHost.bind(a, account, "小明");
		IposLogin login = (IposLogin) AppHost.request(MessageType.LOGIN,
				() -> AppHost.net().login(account[0], account[1], AppHost.handler(a)));
		// Result code 1 marks success; the reply also fills Configs.Terminals with the bound
		// terminal, its nickname and its course schedule.
		assertEquals(1, login.getmResultCode());
		assertEquals("家长", login.getmName());
		assertEquals(1, Configs.Terminals.size());
		assertEquals(terminal, Configs.Terminals.get(0).getTerminalId());
		assertEquals("小明", Configs.Terminals.get(0).getChildrenNickname());
		// The first day's second course is read here.
		assertEquals("数学", Configs.Terminals.get(0).getCourseSchedule().get(0).get(1).getCourseName());
		IposLogin wrong = (IposLogin) AppHost.request(MessageType.LOGIN,
				() -> AppHost.net().login(account[0], "nope", AppHost.handler(a)));
		assertEquals("用户名或密码错误", wrong.getmResultMessage());
	}

	@Test
	public void fieldsAreSentWholeWithMultiByteNamesAndSixteenCharacterTerminalIds() throws Exception {
		FramePacket packet = new FramePacket("家长");
		packet.mMessage = new byte[0];
		byte[] frame = packet.toBytes();
		// The name is written as UTF-8, where each of the two characters takes three bytes, so the
		// length byte at offset 6 is 6 and bytes 7 to 12 read back as the name.
		assertEquals(6, frame[6]);
		assertEquals("家长", new String(frame, 7, 6, "UTF-8"));
		String terminal = AppHost.terminal();
		IposSetModel model = new IposSetModel();
		model.pwd = "pw";
		model.chuanHao = terminal;
		model.allStr = "01,07";
		// Each variable part is counted in full: 2 for the password, 16 for the terminal id and 5
		// for 01,07; the 5, 1 and 1 are the fixed fields.
		assertEquals(5 + 2 + 16 + 1 + 1 + 5, model.toBytes().length);
		IposChangePhoneNum phones = new IposChangePhoneNum();
		phones.pwd = "pw";
		phones.chuanHao = terminal;
		phones.phone1 = "13900000001";
		// The password's 2 and the id's 16 are again counted in full, alongside the phone number
		// and the fixed fields.
		assertEquals(8 + 2 + 16 + 1 + 1 + 12 + 1 + 1, phones.toBytes().length);
	}

	@Test
	public void closingTheQueueStopsTheSender() throws Exception {
		final BaseActivity a = (BaseActivity) AppHost.launch();
		final NetCommand net = AppHost.net();
		// Closing the queue stops its sender; the sleep gives the sender time to end before a
		// request is tried.
		net.closeCommunicateQueue(true);
		Thread.sleep(300);
		try {
			// With no sender the request never reaches the server, so AppHost.request returns
			// null.
			assertNull(AppHost.request(MessageType.REQUEST_PIN, () -> net.RequsetPin(AppHost.newMobile(), (byte) 0, AppHost.handler(a))));
		} finally {
			// del and a fresh launch rebuild the network side for later tests, even when the
			// assertion fails.
			net.del();
			AppHost.launch();
		}
	}
}
