/*
 * Checks that the launcher opens the login form with its expected fields and labels, and that a
 * failed asset copy leaves no file behind that could make a later start skip the copy.
 * AppHost.start resets the app state and starts the test server before each test.
 */
package com.obvonix.aizaixian;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obvonix.aizaixian.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void launcherOpensTheLoginForm() throws Exception {
		Activity a = AppHost.launch();
		assertTrue(a instanceof LoginActivity);
		assertTrue(a.findViewById(R.id.etMobile) instanceof EditText);
		// The password hint doubles as the field's label, so its exact text is checked.
		assertEquals("密码：", ((EditText) a.findViewById(R.id.etPassword)).getHint().toString());
		assertTrue(a.findViewById(R.id.cbRemPass) instanceof CheckBox);
		assertEquals("登录", ((Button) a.findViewById(R.id.btnLogin)).getText().toString());
		assertEquals("注册", ((Button) a.findViewById(R.id.btnRegist)).getText().toString());
		assertTrue(a.findViewById(R.id.restPwd).isClickable());
	}

	@Test
	public void aStartCopyThatFailsLeavesNoFileToSkipTheNextCopy() throws Exception {
		Activity a = AppHost.launch();
		try {
			// Whether the missing asset throws or not, the test only checks that no file was left
			// behind.
			FileUtils.transferAssetsFile(a, "missing.db");
		} catch (IOException expected) {
		}
		// A partly written copy left here would look like a finished one and stop the next start
		// from copying again.
		assertFalse(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "missing.db").exists());
	}
}
