/*
 * Drives the login screen with typed credentials and checks both outcomes. A correct pair opens
 * MainActivity and fills the shared MainApplication with the user's name, default address, an
 * authenticated XMPP connection and a friend list. A wrong password or a blank field keeps the
 * user on the login screen with a toast. The register and forgot-password buttons must each open
 * their own screen.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.Screens;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;
import com.example.zhangshangjiaji.util.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Screens {
	@Test
	public void logsInToServerAndXmppLoadsRosterAndOpensMain() throws Exception {
		Activity login = login("zhangsan", "123456");
		assertEquals(MainActivity.class.getName(), started(login));
		MainApplication app = MainApplication.getMainApplication();
		assertEquals("zhangsan", app.getUsername());
		assertEquals("北京市朝阳区建国路88号", app.getDefault_address());
		assertTrue(XmppConnectionManager.getInstance().getConnection().isAuthenticated());
		assertNotNull(app.getFriendList());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsStayOnLogin() throws Exception {
		Activity login = login("zhangsan", "654321");
		toast("密码错误或者用户名不存在");
		// Nothing was started after the refused login, so a wrong password never reaches
		// MainActivity.
		assertNull(shadowOf(login).peekNextStartedActivity());
		login("", "1");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// The test requires a lone space to be treated the same as an empty password.
		login("zhangsan", " ");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.login_register_btn).performClick();
		assertTrue(next(login) instanceof RegisterActivity);
		login.findViewById(R.id.login_forget_btn).performClick();
		assertTrue(next(login) instanceof FindPasswordActivity);
	}
}
