package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位的替身（stand-in），充当定位设备：每次 start() 在主线程把设定的位置交给各监听一次。
 * 位置用 setPosition 设定，默认广州市。
 */
public class LocationClient {
	/**
	 * A set position, not a device reading; shared by every client.
	 */
	private static BDLocation position = new BDLocation(23.1291, 113.2644, "广州市", "广东省广州市越秀区府前路1号");
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	/** 设定设备所在的位置（之后 start 的定位都交出它） */
	public static void setPosition(double latitude, double longitude, String city, String addrStr) {
		position = new BDLocation(latitude, longitude, city, addrStr);
	}

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Options are ignored: each start delivers one fix, with no repeated scans.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		final BDLocation location = position;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
