package com.baidu.location;

/** 百度定位的替身（stand-in）：定位结果的监听 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
