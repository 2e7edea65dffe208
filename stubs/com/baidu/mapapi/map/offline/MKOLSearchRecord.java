package com.baidu.mapapi.map.offline;

/** 百度离线地图的替身（stand-in）：查城市的结果 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
}
