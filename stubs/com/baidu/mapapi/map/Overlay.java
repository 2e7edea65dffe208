package com.baidu.mapapi.map;

import android.os.Bundle;

/** 百度地图的替身（stand-in）：地图上的覆盖物 */
public class Overlay {
	private Bundle extraInfo;

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
