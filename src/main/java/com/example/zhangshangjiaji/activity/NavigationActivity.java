/*
 * Shows the guide layout and registers with MainApplication; tapping navigation_go opens
 * LoginActivity.
 */
package com.example.zhangshangjiaji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.util.MainApplication;

/**
 * 第一次进入时的引导页，点“立即进入”到登录页
 */
public class NavigationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
		MainApplication.getMainApplication().addActivity(this);
		findViewById(R.id.navigation_go).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.navigation_go) {
			startActivity(new Intent(this, LoginActivity.class));
			// Finishing right after the start keeps this guide page off the back stack, so
			// pressing back from login does not return here.
			finish();
		}
	}
}
