/*
 * Handles Baidu push broadcasts by action: a bind result, an incoming message, or a tap on a
 * notification.
 */
package com.example.zhangshangjiaji.util.baiduyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;
import com.example.zhangshangjiaji.activity.MessageDetailsActivity;
import com.example.zhangshangjiaji.db.CacheDB;
import com.example.zhangshangjiaji.entity.MessageDetailEntity;
import com.example.zhangshangjiaji.util.MainApplication;

/**
 * 推送接收器：绑定成功记下绑定状态；推来的通知存入消息中心；点开通知进入消息详细
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read for every action, though only the message and click branches use them.
		String title = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE);
		String content = intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT);
		if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			if (PushConstants.METHOD_BIND.equals(intent.getStringExtra(PushConstants.EXTRA_METHOD))
					&& intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, -1) == 0) {
				Utils.setBind(context, true);
			}
		} else if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
			// Stored against the saved user name, which is empty when none is stored.
			new CacheDB(context).insertMes(title, content,
					MainApplication.getMainApplication().getUsername());
		} else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(intent.getAction())) {
			MessageDetailEntity entity = new MessageDetailEntity();
			entity.setTitle(title);
			entity.setDescription(content);
			// The time recorded is when the notification was tapped, not when it arrived.
			entity.setTime(CacheDB.mathLongTimeToFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			MainApplication.getMainApplication().setMessageDetailEntity(entity);
			// A receiver context is not an Activity, so NEW_TASK is required to start the screen.
			context.startActivity(new Intent(context, MessageDetailsActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
