package com.baidu.android.pushservice;

import android.content.Context;

/** 百度推送的替身（stand-in）：通知的样式，只用到状态栏图标、flags 和 defaults */
public class CustomPushNotificationBuilder {
	int statusbarIcon;
	int flags;
	int defaults;

	/**
	 * Ignores the layout ids; notifications use the standard look.
	 */
	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
	}
}
