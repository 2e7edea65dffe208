/*
 * Shows the splash layout for two seconds, then opens NavigationActivity on the first launch and
 * LoginActivity after that. The int "navigation" in the "zsjj" preferences marks the first launch,
 * and gotoNavigation sets it to 1 before leaving. LoginHttp, reached through gotoMain, logs in
 * with the stored credentials against login.action and then through AsmackUtil on a worker thread.
 * That thread reports back to the main thread as a Message on handler, which opens MainActivity
 * for what 0 and LoginActivity otherwise. onStop cancels pending delayed runnables and finishes
 * the activity.
 */
package com.example.zhangshangjiaji.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.asmack.AsmackUtil;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myentity.LoginConfig;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.L;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class SplashActivity extends ActivitySupport{
	private Handler mHandler;
	/**
	 * Delay in milliseconds used for each postDelayed in this class.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟两秒
	private final String TAG="SPLASH";
	private LoginConfig loginConfig;
	private SharedPreferences  sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the layout and routing are
		// skipped, so no timer is started.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
			setContentView(R.layout.splash);
		MainApplication.getMainApplication().setmContext(this);
		MainApplication.getMainApplication().addActivity(SplashActivity.this);
		// Read before initView so that it is ready when LoginHttp passes it to the Asmack login.
		loginConfig=getLoginConfig();
		initView();
		}
	}

	private void initView() {
		sharedPreferences=getSharedPreferences("zsjj", Context.MODE_PRIVATE);
		// Defaults to 0 when the key is absent, so a fresh install takes the first-launch branch.
		int navigation=sharedPreferences.getInt("navigation", 0);
		mHandler = new Handler();
		if(navigation==0){
			//第一次登陆
			L.d(TAG, "第一次进入示例应用");
			mHandler.postDelayed(gotoNavigation, SPLASH_DISPLAY_LENGHT);
		}
		else{
			//已经进入过 判断用户是否登录过
			if(!TextUtils.isEmpty(MainApplication.getMainApplication().getUsername())&&!TextUtils.isEmpty(MainApplication.getMainApplication().getPassword())){
				// 如果已经登陆过，直接进入登陆页面
				mHandler.postDelayed(gotoLogin, SPLASH_DISPLAY_LENGHT);
			}else{
				// 如果没登陆过，跳转到登陆页面
				mHandler.postDelayed(gotoLogin, SPLASH_DISPLAY_LENGHT);
			}
		}
	}
	Runnable gotoNavigation=new Runnable() {
		@Override
		public void run() {
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putInt("navigation", 1);
			// commit writes synchronously, so the flag is stored before the navigation screen
			// opens and the next launch reads 1.
			editor.commit();
			SplashActivity.this.startActivity(new Intent(SplashActivity.this,NavigationActivity.class));
			SplashActivity.this.finish();
		}
	};
	Runnable gotoLogin = new Runnable() {
		@Override
		public void run() {
			try {
			SplashActivity.this.startActivity(new Intent(SplashActivity.this,LoginActivity.class));
			SplashActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Runnable gotoMain = new Runnable() {
		
		@Override
		public void run() {
			LoginHttp();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and home key events so they do not close the splash screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		finish();
	}
	/** 请求服务器 */
	private void LoginHttp() {
		try {
			if (!CommonUtils.isNetworkAvailable(SplashActivity.this)) {
				// Without a network, goes straight to the login screen with a toast and keeps the
				// stored credentials.
				Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
				startActivity(intent);
				T.showShort(SplashActivity.this, "请检查网络连接");
			} else {
				// Credentials come from MainApplication and are sent in the same payload layout
				// and check string as registration.
				final UserEntity userEntity=new UserEntity(MainApplication.getMainApplication().getUsername(), MainApplication.getMainApplication().getPassword());
				ObjectMapper mapper=new ObjectMapper();
				StringWriter stra=new StringWriter();
				List<Object> user=new ArrayList<Object>();
				Map<String, Object> username=new HashMap<String, Object>();
				Map<String, Object> password=new HashMap<String, Object>();
				username.put("username", userEntity.getUsername());
				password.put("password", userEntity.getPassword());
				user.add(username);
				user.add(password);
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("appid", userEntity.getAppid());
				map.put("user", user);
				String s=userEntity.getAppid()+userEntity.getUsername()+userEntity.getPassword();
				String str=URLEncoder.encode(s,"UTF-8").toString();
				map.put("checkString", userEntity.getCheckString(str));
				mapper.writeValue(stra, map);
				RequestParams params=new RequestParams();
				params.put("parameterJson", stra.toString());
				HttpUtil.post("login.action",params, new JsonHttpResponseHandler(){
				 @Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.d(TAG, "登录=" + response.toString());
					try {
						ResutEntity	resutEntity=mapper.readValue(response.toString(), ResutEntity.class);
						Intent intent=new Intent();
						// Status "0000" runs the Asmack login on a worker thread; any other status
						// opens LoginActivity, and onStop then finishes this screen once it is
						// hidden.
						if(resutEntity.getStatus().equals("0000")){
							new Thread(){
								@Override
								public void run() {
									//asmack登录
									boolean is=AsmackUtil.getAsmackUtil().Login(MainApplication.getMainApplication().getUsername(), MainApplication.getMainApplication().getPassword(), SplashActivity.this,loginConfig);
									if(is){
										Message message=new Message();
										// The boolean result becomes what 0 for success and what 1
										// for failure, which handler maps to the next screen.
										message.what=0;
										handler.sendMessage(message);
									}else{
										Message message=new Message();
										message.what=1;
										handler.sendMessage(message);
									}
								}
							}.start();
						}else{
							intent.setClass(SplashActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				 @Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					L.d(TAG, "登录失败");
					// On an HTTP failure the stored credentials are cleared before the login
					// screen opens.
					MainApplication.getMainApplication().setUsername("");
					MainApplication.getMainApplication().setPassword("");
					Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
					startActivity(intent);
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
				}
				@Override
				public void onFinish() {
				}
			});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there even
	 * though the worker thread sends the messages; both branches finish the splash screen.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				//登录成功接口
				SplashActivity.this.startActivity(new Intent(SplashActivity.this,MainActivity.class));
				SplashActivity.this.finish();
			}else{
				SplashActivity.this.startActivity(new Intent(SplashActivity.this,LoginActivity.class));
				SplashActivity.this.finish();
			}
		};
	};
}
