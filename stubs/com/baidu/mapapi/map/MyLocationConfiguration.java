package com.baidu.mapapi.map;

/** 百度地图的替身（stand-in）：定位图层的显示方式 */
public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}

	/**
	 * All arguments are ignored.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
	}
}
