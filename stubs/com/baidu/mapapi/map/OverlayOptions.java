package com.baidu.mapapi.map;

/** 百度地图的替身（stand-in）：覆盖物的选项 */
public abstract class OverlayOptions {
	abstract Overlay create();
}
