package com.obvonix.aizaixian;

import com.obvonix.aizaixian.bean.Configs;
import com.obvonix.aizaixian.bean.IposLogin;
import com.obvonix.aizaixian.bean.MessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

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
		assertEquals(1, login.getmResultCode());
		assertEquals("家长", login.getmName());
		assertEquals(1, Configs.Terminals.size());
		assertEquals(terminal, Configs.Terminals.get(0).getTerminalId());
		assertEquals("小明", Configs.Terminals.get(0).getChildrenNickname());
		assertEquals("数学", Configs.Terminals.get(0).getCourseSchedule().get(0).get(1).getCourseName());
		IposLogin wrong = (IposLogin) AppHost.request(MessageType.LOGIN,
				() -> AppHost.net().login(account[0], "nope", AppHost.handler(a)));
		assertEquals("用户名或密码错误", wrong.getmResultMessage());
	}
}
