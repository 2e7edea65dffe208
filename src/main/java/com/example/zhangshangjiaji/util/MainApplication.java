/*
 * Application subclass that sets up image loading and a SharedPreferences file at startup and acts
 * as an in-memory store shared by screens: delivery defaults, cities, the friend list and the
 * message detail to show. Only the user name and password are persisted; every other field lasts
 * only as long as the process. getMainApplication returns the instance saved in onCreate, so it is
 * null before the application starts. Screens register through addActivity so exit can finish them
 * all.
 */
package com.example.zhangshangjiaji.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.example.zhangshangjiaji.asmack.entity.Friend;
import com.example.zhangshangjiaji.entity.MessageDetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用：登录信息、默认发货地址、好友列表，以及打开的界面
 */
public class MainApplication extends Application {
	/** 头像保存目录 */
	public static String MyAvatarDir = Environment.getExternalStorageDirectory() + "/zhangshangjiaji/avatar/";
	private static MainApplication mainApplication;
	/**
	 * Holds strong references until exit clears the list; nothing else removes finished
	 * activities.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private SharedPreferences preferences;
	private Context mContext;
	private String mobile;
	private String default_address;
	private String default_phone;
	private String default_name;
	private String default_city;
	private String default_dianhua;
	private String startcity;
	private String endcity;
	private String tabhost_activity;
	private List<Friend> friendList;
	private MessageDetailEntity messageDetailEntity;

	@Override
	public void onCreate() {
		super.onCreate();
		mainApplication = this;
		// Must run before any getUsername or setUsername call, which dereference preferences.
		preferences = getSharedPreferences("zsjj_user", Context.MODE_PRIVATE);
		// ImageLoader needs init before any display call; the default configuration is used.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MainApplication getMainApplication() {
		return mainApplication;
	}

	/** 用户名和密码保存在本地，下次启动仍在；传""即清除 */
	public String getUsername() {
		return preferences.getString("username", "");
	}
	public void setUsername(String username) {
		// commit writes synchronously, so the value is on disk when this returns.
		preferences.edit().putString("username", username).commit();
	}
	public String getPassword() {
		return preferences.getString("password", "");
	}
	public void setPassword(String password) {
		preferences.edit().putString("password", password).commit();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有打开的界面 */
	public void exit() {
		for (Activity activity : activityList) {
			// Null entries are skipped, and clearing afterwards stops a later exit from finishing
			// the same screens again.
			if (activity != null) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * Returns whatever a screen stored via setmContext, not the application context; it is null
	 * until set.
	 */
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDefault_address() {
		return default_address;
	}
	public void setDefault_address(String default_address) {
		this.default_address = default_address;
	}
	public String getDefault_phone() {
		return default_phone;
	}
	public void setDefault_phone(String default_phone) {
		this.default_phone = default_phone;
	}
	public String getDefault_name() {
		return default_name;
	}
	public void setDefault_name(String default_name) {
		this.default_name = default_name;
	}
	public String getDefault_city() {
		return default_city;
	}
	public void setDefault_city(String default_city) {
		this.default_city = default_city;
	}
	public String getDefault_dianhua() {
		return default_dianhua;
	}
	public void setDefault_dianhua(String default_dianhua) {
		this.default_dianhua = default_dianhua;
	}
	public String getStartcity() {
		return startcity;
	}
	public void setStartcity(String startcity) {
		this.startcity = startcity;
	}
	public String getEndcity() {
		return endcity;
	}
	public void setEndcity(String endcity) {
		this.endcity = endcity;
	}
	public String getTabhost_activity() {
		return tabhost_activity;
	}
	public void setTabhost_activity(String tabhost_activity) {
		this.tabhost_activity = tabhost_activity;
	}
	public List<Friend> getFriendList() {
		return friendList;
	}
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show up here.
	 */
	public void setFriendList(List<Friend> friendList) {
		this.friendList = friendList;
	}
	public MessageDetailEntity getMessageDetailEntity() {
		return messageDetailEntity;
	}
	/**
	 * MyPushMessageReceiver stores the tapped notification here just before starting
	 * MessageDetailsActivity.
	 */
	public void setMessageDetailEntity(MessageDetailEntity messageDetailEntity) {
		this.messageDetailEntity = messageDetailEntity;
	}

	/** 图片加载完成的监听，详情界面按图片大小重新设置控件 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Empty: loading completes with no extra work unless a subclass overrides this.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}
	}
}
