/*
 * Drives the registration screen through the Screens helpers against a live XMPP server. A valid
 * form must open LoginActivity and leave an account that a plain Smack connection can log into
 * with the same password. Each invalid form must only show its toast and start no activity.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.zhangshangjiaji.Screens;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends Screens {
	@Test
	public void registersOnTheServerAndInXmppThenOpensLogin() throws Exception {
		// The millisecond suffix gives a name that no earlier run used, so the first registration
		// can succeed.
		String name = "reg" + System.currentTimeMillis();
		Activity register = register(name, "pw1", "pw1", true);
		assertEquals(LoginActivity.class.getName(), started(register));
		ConnectionConfiguration config = new ConnectionConfiguration("xmpp.example", 5222);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection xmpp = new XMPPConnection(config);
		xmpp.connect();
		xmpp.login(name, "pw1");
		xmpp.disconnect();

		// Registering the same name again must fail because the account now exists, and the
		// duplicate-name toast must be shown.
		register(name, "pw1", "pw1", true);
		toast("用户名已存在");
	}

	@Test
	public void eachCheckStopsTheRequest() throws Exception {
		String[][] cases = { { "", "a", "a", "请输入用户名" }, { "张三", "a", "a", "用户名只能是字母或者数字" },
				{ "abc", "", "a", "请输入密码" }, { "abc", "a", "", "请重复输入密码" }, { "abc", "a", "a", "请选择同意协议" },
				{ "abc", "a", "b", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			Activity register = register(c[0], c[1], c[2], !c[3].equals("请选择同意协议"));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(register).peekNextStartedActivity());
		}
	}
}
