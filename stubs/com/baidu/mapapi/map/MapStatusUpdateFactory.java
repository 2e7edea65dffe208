package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 百度地图的替身（stand-in） */
public class MapStatusUpdateFactory {
	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, null);
	}
}
