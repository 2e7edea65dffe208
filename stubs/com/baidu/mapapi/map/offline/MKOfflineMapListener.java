package com.baidu.mapapi.map.offline;

/** 百度离线地图的替身（stand-in）：下载状态的监听，state 为城市 id */
public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
