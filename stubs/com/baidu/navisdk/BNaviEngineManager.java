package com.baidu.navisdk;

/** 百度导航的替身（stand-in）：导航引擎初始化的监听 */
public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
