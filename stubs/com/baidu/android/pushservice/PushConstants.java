package com.baidu.android.pushservice;

/** 百度推送的替身（stand-in）：广播的 action 和 extra 名 */
public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** 绑定结果：EXTRA_METHOD、EXTRA_ERROR_CODE（0 为成功）、EXTRA_USER_ID、EXTRA_CHANNEL_ID */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	/** 推来一条通知：EXTRA_NOTIFICATION_TITLE、EXTRA_NOTIFICATION_CONTENT */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** 用户点开通知：同上两个 extra */
	public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "method_bind";
	public static final String EXTRA_ERROR_CODE = "error_msg";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
	public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
}
