/*
 * Uses the view that BaiduNaviManager builds from this intent's extras as the whole screen; it
 * sets no listeners and keeps no state.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.BaiduNaviManager;

/**
 * 导航界面：显示导航引擎按 QueryWebSiteActivity 传来的参数建好的导航视图，返回键结束
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BaiduNaviManager.getInstance().createNavigatorView(this, getIntent().getExtras()));
	}
}
