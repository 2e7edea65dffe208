package com.baidu.mapapi.model;

/** 百度地图的替身（stand-in）：经纬度 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
