/*
 * Baidu location callback whose handler does nothing; subclasses override onReceiveLocation to use
 * results.
 */
package com.example.zhangshangjiaji.util.baidumap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位监听，界面继承后处理定位结果
 */
public class MyLocationListener implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
	}
}
