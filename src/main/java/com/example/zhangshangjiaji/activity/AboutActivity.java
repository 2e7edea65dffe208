/*
 * Shows the about layout and adds itself to the MainApplication activity list; the activity is its
 * own click listener, and a tap on back_about just finishes it.
 */
package com.example.zhangshangjiaji.activity;

import android.os.Bundle;
import android.view.View;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.util.MainApplication;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		MainApplication.getMainApplication().addActivity(this);
		findViewById(R.id.back_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_about) {
			finish();
		}
	}
}
