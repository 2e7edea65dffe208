package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 百度推送的替身（stand-in），充当推送服务：startWork 绑定后把结果广播给应用；
 * pushNotice 是服务器推来一条通知：广播给应用并显示在通知栏，点开通知再广播一次点击。
 */
public class PushManager {
	private static CustomPushNotificationBuilder builder;
	private static int noticeId;

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
		// Only an empty key fails the bind; any other key succeeds at once with random user and
		// channel ids, without Baidu's server.
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, TextUtils.isEmpty(apiKey) ? 1 : 0);
		intent.putExtra(PushConstants.EXTRA_USER_ID, UUID.randomUUID().toString());
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, UUID.randomUUID().toString());
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	/**
	 * The id is ignored; the last builder set styles every notice.
	 */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder notificationBuilder) {
		builder = notificationBuilder;
	}

	/** 服务器推来一条通知 */
	public static void pushNotice(Context context, String title, String content) {
		Intent intent = new Intent(PushConstants.ACTION_MESSAGE).setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, content);
		context.sendBroadcast(intent);
		Intent click = new Intent(intent).setAction(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
		Notification n = new Notification.Builder(context, "push")
				.setSmallIcon(builder != null && builder.statusbarIcon != 0 ? builder.statusbarIcon
						: android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(content)
				.setContentIntent(PendingIntent.getBroadcast(context, ++noticeId, click, PendingIntent.FLAG_IMMUTABLE))
				.build();
		if (builder != null) {
			n.flags |= builder.flags;
			n.defaults |= builder.defaults;
		}
		nm.notify(noticeId, n);
	}
}
