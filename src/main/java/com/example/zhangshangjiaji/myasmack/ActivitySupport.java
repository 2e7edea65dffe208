/*
 * Base screen that keeps login and XMPP settings in the private login_set preferences and reads
 * them back with resource defaults for anything unsaved. It also starts and stops the chat
 * service. Subclasses must call super.onCreate first, because context, preferences and app are set
 * there and every other method uses them. Two checks show a toast, and the network one also
 * returns whether a connection is up.
 */
package com.example.zhangshangjiaji.myasmack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.myentity.LoginConfig;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;

/**
 * 界面基类：登录配置保存在SharedPreferences中，默认值来自资源
 */
public class ActivitySupport extends Activity implements IActivitySupport {
	protected Context context = null;
	protected SharedPreferences preferences;
	protected MainApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		preferences = getSharedPreferences("login_set", Context.MODE_PRIVATE);
		app = MainApplication.getMainApplication();
	}

	@Override
	public Context getContext() {
		return context;
	}

	public LoginConfig getLoginConfig() {
		LoginConfig loginConfig = new LoginConfig();
		// Keys here must match those written in saveLoginConfig. A missing key falls back to the
		// resource value, except username and password, which stay null, and is_online, which
		// stays false.
		loginConfig.setXmppHost(preferences.getString("xmpp_host", getString(R.string.xmpp_host)));
		loginConfig.setXmppPort(preferences.getInt("xmpp_port", getResources().getInteger(R.integer.xmpp_port)));
		loginConfig.setXmppServiceName(preferences.getString("xmpp_service_name", getString(R.string.xmpp_service_name)));
		loginConfig.setUsername(preferences.getString("username", null));
		loginConfig.setPassword(preferences.getString("password", null));
		loginConfig.setOnline(preferences.getBoolean("is_online", false));
		loginConfig.setRemember(preferences.getBoolean("is_remember", getResources().getBoolean(R.bool.is_remember)));
		loginConfig.setAutoLogin(preferences.getBoolean("is_autologin", getResources().getBoolean(R.bool.is_autologin)));
		loginConfig.setNovisible(preferences.getBoolean("is_novisible", getResources().getBoolean(R.bool.is_novisible)));
		return loginConfig;
	}

	@Override
	public void saveLoginConfig(LoginConfig loginConfig) {
		// Writes all nine keys in one edit, and commit writes synchronously on the calling thread.
		// A null string value removes its key, so getLoginConfig then reads the default.
		preferences.edit().putString("xmpp_host", loginConfig.getXmppHost())
				.putInt("xmpp_port", loginConfig.getXmppPort())
				.putString("xmpp_service_name", loginConfig.getXmppServiceName())
				.putString("username", loginConfig.getUsername())
				.putString("password", loginConfig.getPassword())
				.putBoolean("is_online", loginConfig.isOnline())
				.putBoolean("is_remember", loginConfig.isRemember())
				.putBoolean("is_autologin", loginConfig.isAutoLogin())
				.putBoolean("is_novisible", loginConfig.isNovisible()).commit();
	}

	@Override
	public void startService() {
		context.startService(new Intent(context, IMChatService.class));
	}

	/** 结束XMPP会话并停止聊天服务（退出或注销前调用） */
	public void isExit() {
		context.stopService(new Intent(context, IMChatService.class));
		XmppConnectionManager.getInstance().disconnect();
	}

	public void checkMemoryCard() {
		// Only warns; callers carry on whether or not external storage is mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			T.showShort(context, "SD卡不可用，语音和图片无法保存");
		}
	}

	public boolean validateInternet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			T.showShort(context, "网络不可用，请检查网络连接");
			return false;
		}
		return true;
	}
}
