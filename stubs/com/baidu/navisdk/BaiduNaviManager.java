package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 百度导航的替身（stand-in）：引擎初始化总是成功；launchNavigator 把起点、终点和方式放进 Bundle
 * 交给 onJumpToNavigator，导航界面再用 createNavigatorView 从这个 Bundle 得到导航视图。
 */
public class BaiduNaviManager {
	public static final String START_LATITUDE = "start_latitude";
	public static final String START_LONGITUDE = "start_longitude";
	public static final String START_NAME = "start_name";
	public static final String END_LATITUDE = "end_latitude";
	public static final String END_LONGITUDE = "end_longitude";
	public static final String END_NAME = "end_name";
	public static final String REAL_GPS = "real_gps";

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void initEngine(Activity activity, String sdcardDir,
			BNaviEngineManager.NaviEngineInitListener listener, String key, Object authListener) {
		listener.engineInitStart();
		listener.engineInitSuccess();
	}

	/**
	 * Here routePlanMode and strategy are ignored, and the listener is called at once with no
	 * route planned; the Baidu SDK plans the route before it hands over to the navigator.
	 */
	public void launchNavigator(Activity activity, double startLatitude, double startLongitude,
			String startName, double endLatitude, double endLongitude, String endName,
			int routePlanMode, boolean realGps, int strategy, OnStartNavigationListener listener) {
		Bundle config = new Bundle();
		config.putDouble(START_LATITUDE, startLatitude);
		config.putDouble(START_LONGITUDE, startLongitude);
		config.putString(START_NAME, startName);
		config.putDouble(END_LATITUDE, endLatitude);
		config.putDouble(END_LONGITUDE, endLongitude);
		config.putString(END_NAME, endName);
		config.putBoolean(REAL_GPS, realGps);
		listener.onJumpToNavigator(config);
	}

	/** 导航视图：一行写着从哪里到哪里 */
	public View createNavigatorView(Activity activity, Bundle config) {
		TextView view = new TextView(activity);
		view.setText(config.getString(START_NAME) + " → " + config.getString(END_NAME));
		return view;
	}
}
