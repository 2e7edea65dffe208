/*
 * Base for the app's screens: onCreate stores the MainApplication singleton in app and makes this
 * activity its context. onClick does nothing, so subclasses override it. Every resume and pause of
 * any subclass calls the matching method on each handler in the shared list.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.zhangshangjiaji.util.MainApplication;

import java.util.ArrayList;

/**
 * Activity基础类 所有Activity统一添加在onResume 、onPause回调列表
 * 
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so one list is shared by all activities and outlives each of them.
	 */
	public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();
	public MainApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = MainApplication.getMainApplication();
		this.app.setmContext(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0) {
			for (BackPressHandler tmp : mListeners)
				tmp.activityOnResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0) {
			for (BackPressHandler tmp : mListeners)
				tmp.activityOnPause();
		}
	}

	public interface BackPressHandler {
		public void activityOnPause();

		public void activityOnResume();
	}
}
