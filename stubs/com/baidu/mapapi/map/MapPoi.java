package com.baidu.mapapi.map;

/** 百度地图的替身（stand-in）：地图上的兴趣点 */
public class MapPoi {
}
