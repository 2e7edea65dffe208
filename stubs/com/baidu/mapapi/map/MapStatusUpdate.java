package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 百度地图的替身（stand-in）：地图状态的改变（中心点或缩放级别） */
public class MapStatusUpdate {
	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
