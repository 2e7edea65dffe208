package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 百度地图的替身（stand-in）：标注的选项 */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * zIndex is ignored.
	 */
	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	@Override
	Overlay create() {
		return new Marker(position, icon);
	}
}
