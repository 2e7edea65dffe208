package com.baidu.mapapi.map;

/** 百度地图的替身（stand-in） */
public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		// Loads no image; only the resource id is kept.
		return new BitmapDescriptor(resId);
	}
}
