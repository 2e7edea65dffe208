/*
 * Runs the app's push handling through the PushManager stub. Binding with the manifest api_key
 * must be recorded by Utils.hasBind, and a pushed notice must be saved in CacheDB. Tapping its
 * notification must hand the notice to MainApplication and open MessageDetailsActivity.
 */
package com.example.zhangshangjiaji.util.baiduyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.example.zhangshangjiaji.db.CacheDB;
import com.example.zhangshangjiaji.util.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

	@Test
	public void bindThenNoticeIsStoredAndOpensDetails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(Utils.hasBind(app));
		PushManager.startWork(app, PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(app, "api_key"));
		// The broadcasts sent through the stub are delivered on the main looper, so each step is
		// followed by an idle before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Utils.hasBind(app));

		PushManager.pushNotice(app, "中秋优惠", "寄件八折");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("寄件八折", new CacheDB(app).SelectMes().get(0).getDescription());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the notification's PendingIntent fires the click broadcast that the stub
		// attached, as a tap would.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中秋优惠", MainApplication.getMainApplication().getMessageDetailEntity().getTitle());
		assertEquals("com.example.zhangshangjiaji.activity.MessageDetailsActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
