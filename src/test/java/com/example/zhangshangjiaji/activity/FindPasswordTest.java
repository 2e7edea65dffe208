/*
 * Tests the reset-password screen with a full reset, using the SMS code that AppServer records per
 * phone number, and then logs in with the new password. It also covers the validation toasts for
 * each empty or mismatched field and for a wrong code. fill() builds a fresh FindPasswordActivity
 * for each case and types all five fields, so cases do not share state.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends Screens {
	private Activity fill(String name, String phone, String code, String password, String again) {
		Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.find_user_name, name);
		type(find, R.id.find_shouji, phone);
		type(find, R.id.find_auth_code, code);
		type(find, R.id.find_mima, password);
		type(find, R.id.find_querenmima, again);
		return find;
	}

	@Test
	public void resetsWithTheTextedCodeThenLogsInWithTheNewPassword() throws Exception {
		String name = "find" + System.currentTimeMillis();
		// Registration counts as successful when it leads back to the login screen.
		assertEquals(LoginActivity.class.getName(), started(register(name, "old1", "old1", true)));
		// The code is left blank because it is requested first with the button below.
		Activity find = fill(name, "13912345678", "", "", "");
		find.findViewById(R.id.find_auth_code_btn).performClick();
		toast("验证码已发送");
		// Types the code that AppServer recorded for this phone number.
		type(find, R.id.find_auth_code, AppServer.lastCode("13912345678"));
		type(find, R.id.find_mima, "new1");
		type(find, R.id.find_querenmima, "new1");
		find.findViewById(R.id.find_confirm_btn).performClick();
		// The result dialog appears only after the asynchronous reset finishes.
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_str) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("密码修改成功,点击", ((TextView) dialog.findViewById(R.id.register_dialog_str)).getText().toString());
		dialog.findViewById(R.id.register_dialog_join).performClick();
		assertTrue(next(find) instanceof LoginActivity);
		// Logging in with the new password must lead to MainActivity.
		assertEquals(MainActivity.class.getName(), started(login(name, "new1")));
	}

	@Test
	public void eachCheckAndAWrongCode() throws Exception {
		// Each row holds name, phone, code, password, confirmation and the expected toast. Each
		// row leaves one field empty or mismatches the confirmation.
		String[][] cases = { { "", "1", "1", "1", "1", "请输入用户名" }, { "a", "1", "1", "", "1", "请输入密码" },
				{ "a", "1", "1", "1", "", "请重复输入密码" }, { "a", "", "1", "1", "1", "请输入手机号码" },
				{ "a", "1", "", "1", "1", "请输入手机验证码" }, { "a", "1", "1", "1", "2", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3], c[4]).findViewById(R.id.find_confirm_btn).performClick();
			// Read without waiting, so these checks must toast synchronously on click.
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// The code button checks the name before the phone number.
		fill("", "1", "", "", "").findViewById(R.id.find_auth_code_btn).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		fill("zhangsan", "", "", "", "").findViewById(R.id.find_auth_code_btn).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// A wrong code fails only after a server round trip, so this waits with toast().
		fill("zhangsan", "13800138000", "000000x", "n", "n").findViewById(R.id.find_confirm_btn).performClick();
		toast("重置密码失败");
	}
}
