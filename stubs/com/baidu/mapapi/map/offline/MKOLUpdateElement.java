package com.baidu.mapapi.map.offline;

/** 百度离线地图的替身（stand-in）：一个城市的下载进度（ratio 为百分比） */
public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int ratio;
}
