/*
 * Keeps the push bind state and a log text in the default SharedPreferences and reads application
 * meta-data from the manifest.
 */
package com.example.zhangshangjiaji.util.baiduyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * 百度云推送：绑定状态、推送日志和 manifest 里的 meta-data
 */
public class Utils {
	/** 推送日志，MainActivity 启动时读出、销毁时保存 */
	public static String logStringCache = "";

	/**
	 * Every accessor uses the app's default preferences file, so these keys share it with any
	 * other code using that file.
	 */
	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** 是否已绑定推送（接收器收到绑定成功时记下） */
	public static boolean hasBind(Context context) {
		return sp(context).getBoolean("bind_flag", false);
	}

	public static void setBind(Context context, boolean flag) {
		// commit is synchronous, so hasBind sees the new value once this returns.
		sp(context).edit().putBoolean("bind_flag", flag).commit();
	}

	public static String getLogText(Context context) {
		return sp(context).getString("log_text", "");
	}

	public static void setLogText(Context context, String text) {
		sp(context).edit().putString("log_text", text).commit();
	}

	/** 读 manifest 中 application 的 meta-data，没有则返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A manifest with no meta-data gives null metaData, checked here; a key present with a
			// non-string value also yields null.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
