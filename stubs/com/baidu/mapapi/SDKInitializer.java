package com.baidu.mapapi;

import android.content.Context;

/** 百度地图的替身（stand-in）：无需初始化 */
public class SDKInitializer {
	/**
	 * A no-op here, unlike the real SDK.
	 */
	public static void initialize(Context context) {
	}
}
