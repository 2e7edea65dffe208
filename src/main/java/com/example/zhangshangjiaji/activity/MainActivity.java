/*
 * Hosts the four main tabs and sets up push notifications. onCreate loads the cached log text,
 * starts push work if the device is not yet bound, installs a custom notification layout and then
 * builds the tabs. Four image buttons stand in for the tab indicators: each click goes to
 * selecttabActivity, which switches the current tab and swaps the icons together.
 * MainApplication's tabhost_activity lets another screen ask for a starting tab, which is applied
 * once and then cleared.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Notification;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.baiduyun.Utils;

public class MainActivity extends TabActivity implements View.OnClickListener {
	// 日志标签(主页面)
	private final String TAG = "MainActivity";

	private TabHost tabhost;
	public static String cutName="";

	private ImageButton home_btn, myorder_btn, myfriend_btn, more_btn;

	/**
	 * These tags serve as the TabHost tab ids, as the indicator text and as the values
	 * selecttabActivity compares against.
	 */
	public final static String TAB_HOME = "tab_home";
	public final static String TAB_MYORDER = "tab_myorder";
	public final static String TAB_MYFRIEND = "tab_myfriend";
	public final static String TAB_MORE = "tab_more";
	public static final String RESUT = "resut";

	public static int tag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Loads the stored log text into the static cache first; onDestroy writes that cache back.
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
    	// Notification resource ids are looked up by name at runtime in this package, so a renamed
    	// layout, id or drawable yields 0 rather than a compile error.
    	Resources resource = this.getResources();
        String pkgName = this.getPackageName();
		setContentView(R.layout.activity_main);
		
		MainApplication.getMainApplication().addActivity(this);

		// Push: 以apikey的方式登录，apikey存放于manifest文件中。
		if (!Utils.hasBind(getApplicationContext())) {
			// Push work starts only when Utils reports no existing binding, using the api_key
			// meta-data value.
			PushManager.startWork(getApplicationContext(),
					PushConstants.LOGIN_TYPE_API_KEY,
					Utils.getMetaValue(this, "api_key"));
		}
		

		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		
		// Notifications clear when tapped and use the default sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		
		// Registers the custom builder under builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		initView();

	}

	private void initView() {
		tabhost =getTabHost();
		

		TabHost.TabSpec spec_home = tabhost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME);
		// Each tab's content is its own activity, started from an intent with
		// FLAG_ACTIVITY_CLEAR_TOP.
		spec_home.setContent(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabhost.addTab(spec_home);

		TabHost.TabSpec spec_myorder = tabhost.newTabSpec(TAB_MYORDER).setIndicator(TAB_MYORDER);
		spec_myorder.setContent(new Intent(this, MyOrderActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabhost.addTab(spec_myorder);
		
		TabHost.TabSpec spec_myfriend = tabhost.newTabSpec(TAB_MYFRIEND).setIndicator(TAB_MYFRIEND);
		spec_myfriend.setContent(new Intent(this, MyFriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabhost.addTab(spec_myfriend);
		
		TabHost.TabSpec spec_more = tabhost.newTabSpec(TAB_MORE).setIndicator(TAB_MORE);
		spec_more.setContent(new Intent(this, MoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabhost.addTab(spec_more);

		
		
		 home_btn=(ImageButton) findViewById(R.id.main_home);
		 home_btn.setOnClickListener(this);
		 
		 myorder_btn=(ImageButton) findViewById(R.id.main_myorder);
		 myorder_btn.setOnClickListener(this);		 
		 
		 myfriend_btn=(ImageButton) findViewById(R.id.main_myfriend);
		 myfriend_btn.setOnClickListener(this);			 
		 
		 more_btn=(ImageButton) findViewById(R.id.main_more);
		 more_btn.setOnClickListener(this);			 
		 // A pending tab request is applied once and then reset to an empty string, so later
		 // creations start on the first tab added; null and empty both mean no request.
		 if(MainApplication.getMainApplication().getTabhost_activity()!=null)
		 {
			if(!MainApplication.getMainApplication().getTabhost_activity().equals(""))
			{
				selecttabActivity(MainApplication.getMainApplication().getTabhost_activity());
				MainApplication.getMainApplication().setTabhost_activity("");
			}
			
		}
	}

	 // 设置回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.d("info","----返回"+keyCode+"=4");
    	// Back is answered with false and not passed to the superclass, so this activity skips the
    	// default Back handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK ) {
    		Log.d(TAG, "返回a");
    		return false;
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
    
	@Override
	protected void onDestroy() {
		// Writes the log cache back before super.onDestroy runs.
		Utils.setLogText(getApplicationContext(), Utils.logStringCache);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_home:
			selecttabActivity(TAB_HOME);
			break;
		case R.id.main_myorder:
			selecttabActivity(TAB_MYORDER);
			break;
		case R.id.main_myfriend:
			selecttabActivity(TAB_MYFRIEND);
			break;
		case R.id.main_more:
            selecttabActivity(TAB_MORE);
			break;

		}
	}
	
	 /**
	  * Switches the TabHost to the given tag, gives that tab's button its selected icon and the
	  * other three their default icons; an unknown tag changes nothing.
	  */
	 private void selecttabActivity(String tabactivity) {
			
		    if (TAB_HOME.equals(tabactivity)) {
				tabhost.setCurrentTabByTag(TAB_HOME);
				home_btn.setImageResource(R.drawable.shouye_icon_selected);
				myorder_btn.setImageResource(R.drawable.wodedingdan_icon_default);
				myfriend_btn.setImageResource(R.drawable.wodehaoyou_icon_default);
				more_btn.setImageResource(R.drawable.gengduo_icon_default);
			}else if (TAB_MYORDER.equals(tabactivity)) {
				tabhost.setCurrentTabByTag(TAB_MYORDER);
				home_btn.setImageResource(R.drawable.shouye_icon_default);
				myorder_btn.setImageResource(R.drawable.wodedingdan_icon_selected);
				myfriend_btn.setImageResource(R.drawable.wodehaoyou_icon_default);
				more_btn.setImageResource(R.drawable.gengduo_icon_default);
			}
	       else if (TAB_MYFRIEND.equals(tabactivity)) {
				tabhost.setCurrentTabByTag(TAB_MYFRIEND);
				home_btn.setImageResource(R.drawable.shouye_icon_default);
				myorder_btn.setImageResource(R.drawable.wodedingdan_icon_default);
				myfriend_btn.setImageResource(R.drawable.wodehaoyou_icon_selected);
				more_btn.setImageResource(R.drawable.gengduo_icon_default);
			}
	       else if (TAB_MORE.equals(tabactivity)) {
	  			tabhost.setCurrentTabByTag(TAB_MORE);
	  			home_btn.setImageResource(R.drawable.shouye_icon_default);
	  			myorder_btn.setImageResource(R.drawable.wodedingdan_icon_default);
	  			myfriend_btn.setImageResource(R.drawable.wodehaoyou_icon_default);
	  			more_btn.setImageResource(R.drawable.gengduo_icon_selected);
	  		}

		}
	 

}
