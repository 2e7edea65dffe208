/*
 * Base class with JUnit hooks that start AppServer on port 8089 before each test and drop the
 * shared XMPP connection after it. It also has static helpers for subclasses and Launcher.
 * Robolectric only records startActivity, so next() pops the recorded Intent and builds that
 * activity itself. await() repeatedly drains the main looper while polling a condition, so that
 * results posted by background work get delivered. Fields are filled with setText and buttons
 * fired with performClick.
 */
package com.example.zhangshangjiaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zhangshangjiaji.activity.LoginActivity;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 界面测试的基类，也供启动器用：像系统那样打开下一个界面、等待、保存界面截图 */
public class Screens {
	/** 在本 JVM 里起服务端替身（Prosody 由 run-tests.sh 起） */
	@Before
	public void servers() throws Exception {
		AppServer.start(8089);
	}

	/** 像退出那样结束 XMPP 会话，不留给下一个测试 */
	@After
	public void logout() {
		XmppConnectionManager.getInstance().disconnect();
	}

	/** 打开登录界面，填上用户名和密码并点登录 */
	public static Activity login(String name, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_name, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** 从登录界面点注册，填写并提交 */
	public static Activity register(String name, String password, String again, boolean agree) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register_btn).performClick();
		Activity register = next(login);
		type(register, R.id.register_user_name, name);
		type(register, R.id.register_mima, password);
		type(register, R.id.register_querenmima, again);
		((CheckBox) register.findViewById(R.id.register_agree)).setChecked(agree);
		register.findViewById(R.id.register_btn).performClick();
		return register;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** 等到界面要求启动下一个界面，取走并返回它的类名 */
	public static String started(Activity from) throws Exception {
		// Consumes the recorded Intent, so the following check sees only the launch after it. No
		// activity is created.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** 等到出现这条提示 */
	public static void toast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Asserting after the wait turns a timeout into a readable mismatch.
		org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** 等 from 要求启动下一个界面，像系统那样打开它；等不到则为 null */
	public static Activity next(Activity from) throws Exception {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// Builds the activity named by the Intent and passes the Intent to it, so extras arrive.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 边跑主线程消息边等 cond 成立，最多 20 秒 */
	public static void await(Callable<Boolean> cond) throws Exception {
		// At most 400 rounds of 50 ms, which is 20 seconds. The sleep gives background threads
		// time between looper drains. A timeout does not throw, so the caller has to check the
		// outcome.
		for (int i = 0; i < 400 && !cond.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last drain delivers anything posted after the condition was checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 把界面的窗口画成 PNG，存到 target/screens/name.png */
	public static File png(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's current size after the drain above.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
