package com.baidu.mapapi.map;

/** 百度地图的替身（stand-in）：标注图标，记下图片资源 */
public class BitmapDescriptor {
	public final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/**
	 * Nothing to free; does nothing.
	 */
	public void recycle() {
	}
}
