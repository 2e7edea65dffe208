/*
 * Drives the login screen: it checks the two text fields, posts a JSON credential payload over
 * HTTP, and on a successful reply stores the returned profile and the typed credentials in the
 * application object, then logs into the chat server on a background thread. That thread reports
 * back through mHandler with message 0 on success or 3 on failure. On 0 the handler starts a
 * second profile request and opens MainActivity. pDialog is shared by these steps: onClick creates
 * it before LoginHttp, and error replies, the handler or onDestroy dismiss it.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.asmack.AsmackUtil;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.PersonalListEntity;
import com.example.zhangshangjiaji.entity.PersonalResutEntity;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserBean;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;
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

public class LoginActivity extends ActivitySupport implements View.OnClickListener {
	// 日志标签(登陆)
	private final String TAG = "LoginActivity";

	/**
	 * Connection settings loaded in onCreate; onStart fills in the XMPP host and service name and
	 * saves them, and the chat login thread receives this same object.
	 */
	private LoginConfig loginConfig;
	/**
	 * Jackson mapper reassigned at the start of each request method and read by that request's
	 * response callbacks.
	 */
	private ObjectMapper mapper;
	private Button  register, login, forget;
	private TextView  login_user_name,login_password;
	
	/**
	 * Progress dialog created on each valid login click; it is dismissed on the error branches, in
	 * mHandler and in onDestroy.
	 */
	private ProgressDialog pDialog;
	

	public static final String LOGIN_ACTION = "com.way.action.LOGIN";

	private final int LOGIN_HUANXIN = 1001;

	/* 异常 */
	private final int ONERROR = 1002;
	

	/* 获取数据成功 */
	private final int SUCCESS = 1000;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		MainApplication.getMainApplication().addActivity(this);
		// loginConfig must be set here because onStart, which runs after onCreate, passes it to
		// the connection manager.
		loginConfig = getLoginConfig();
      
		initView();
		
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		
		checkMemoryCard();
		validateInternet();
		// The shared connection manager is initialised with the stored config on every start,
		// before the host fields below are set on that config.
		XmppConnectionManager manager = XmppConnectionManager.getInstance();
		manager.init(loginConfig);

		loginConfig.setXmppHost("xmpp.example");
		loginConfig.setXmppServiceName("xmpp.example");
		

		// Writes the updated host values back through ActivitySupport.
		saveLoginConfig(loginConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on this screen calls the application's exit instead of returning to an earlier
		// activity, and the key is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainApplication.getMainApplication().exit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// pDialog is only created on a login click, so it can still be null here.
		if(pDialog!=null)
		{
			pDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register_btn:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_forget_btn:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		case R.id.login_btn:
			// An empty or whitespace-only user name stops here with a toast, before any dialog is
			// shown.
			if (login_user_name.getText().toString().trim().equals("") || login_user_name.getText().toString() == null) {
				T.showShort(LoginActivity.this, "请输入用户名");
				break;
			}
			if (login_password.getText().toString().trim().equals("") || login_password.getText().toString() == null) {
				T.showShort(LoginActivity.this, "请输入密码");
				break;
			} 
			// A new dialog for each attempt; it cannot be cancelled by touch or Back, so it stays
			// up until a response path or the handler dismisses it.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("正在登录...");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(false);
			pDialog.show();
	
		   LoginHttp();
			
			
			
			break;
		}
	}

	private void initView() {

		register = (Button) findViewById(R.id.login_register_btn);
		register.setOnClickListener(this);
		login = (Button) findViewById(R.id.login_btn);
		login.setOnClickListener(this);
		forget = (Button) findViewById(R.id.login_forget_btn);
		forget.setOnClickListener(this);
		
		 login_user_name=(TextView)findViewById(R.id.login_user_name);
		 login_password=(TextView)findViewById(R.id.login_password);
		 
		 
		  // Prefills the fields with the credentials stored after the last successful login, when
		  // they are non-empty.
		  String user= MainApplication.getMainApplication().getUsername();
         String pwd=MainApplication.getMainApplication().getPassword();
         if(!TextUtils.isEmpty(user))
         {
        	 login_user_name.setText(user);
         }
        
         if(!TextUtils.isEmpty(pwd))
         {
        	 login_password.setText(pwd);
         }
	}
	
	    /*
         * 用户登陆
         */
        private void LoginHttp() {
    		try {
    			// With no network no callback will run, so the dialog opened in onClick is closed
    			// here.
    			if(!CommonUtils.isNetworkAvailable(LoginActivity.this))
    			{
    				T.showShort(LoginActivity.this, "请检查网络连接");
    				pDialog.dismiss();
    			}else{
    			UserEntity userEntity = new UserEntity(
    					login_user_name.getText().toString().trim(), login_password.getText().toString().trim());
    			mapper = new ObjectMapper();
    			StringWriter stra = new StringWriter();

    			// The credentials go in as a list of two single-key maps, giving JSON like
    			// {"appid":..., "user":[{"username":"a"},{"password":"b"}], "checkString":...};
    			// HashMap gives no fixed order for the top-level keys.
    			List<Object> user = new ArrayList<Object>();
    			Map<String, Object> username = new HashMap<String, Object>();
    			Map<String, Object> password = new HashMap<String, Object>();
    			username.put("username", userEntity.getUsername());
    			password.put("password", userEntity.getPassword());
    			user.add(username);
    			user.add(password);

    			Map<String, Object> map = new HashMap<String, Object>();
    			map.put("appid", userEntity.getAppid());
    			map.put("user", user);
    			
    			// The check input is appid, username and password concatenated and URL-encoded as
    			// UTF-8, then passed through getCheckString; for user "a" and password "b" it is
    			// the appid followed by "ab".
    			String str = URLEncoder.encode(
    					userEntity.getAppid() + userEntity.getUsername()
    							+ userEntity.getPassword(), "UTF-8").toString();

    			map.put("checkString", userEntity.getCheckString(str));

    			mapper.writeValue(stra, map);
    			L.d(TAG , "登录==" + userEntity.getUsername());
    			RequestParams params = new RequestParams();
    			// The whole JSON document travels as the single form field parameterJson.
    			params.put("parameterJson", stra.toString());

    			HttpUtil.post("login.action", params,
    					new JsonHttpResponseHandler() {
    						
    						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    							
    							L.d(TAG, "登录返回=" + response.toString());
    							try {
    								
    								// The first parse reads only the common status envelope; the
    								// same reply is parsed again as UserBean once the status and
    								// data allow it.
    								ResutEntity entity = mapper.readValue(response.toString(), ResutEntity.class);

    								// Status "0000" continues the login, "1001" gets a fixed
    								// wrong-credentials message, and any other status shows the
    								// server's own msg text.
    								if (entity.getStatus().equals("0000")) {
    									if(!TextUtils.isEmpty((entity.getData().toString())))
    									{
    										   UserBean resutEntity = mapper.readValue(response.toString(), UserBean.class);
    										   UserBean.userData userdata=resutEntity.getData();
    										   String default_address=userdata.getAddress();
    										   
    										   // Profile fields from the reply become app-wide
    										   // defaults, and the typed credentials are stored so
    										   // initView can prefill them next time.
    										   app.setDefault_address(default_address);
    										   app.setDefault_phone(userdata.getMobile());
    										   app.setDefault_name(userdata.getCustomerName());
    										   app.setDefault_city(userdata.getCity());
    										   app.setDefault_dianhua(userdata.getCustomerMobile());
      										MainApplication.getMainApplication().setUsername(login_user_name.getText().toString().trim());
        									MainApplication.getMainApplication().setPassword(login_password.getText().toString().trim());
    										   
    										   // The chat login call runs off the UI thread; its
    										   // boolean result comes back through mHandler, which
    										   // closes the dialog and decides the next screen.
    										   new Thread() {
    			   								@Override
    			   								public void run() {
    			   									//登陆即时聊天系统
    			   										boolean	is = AsmackUtil.getAsmackUtil().Login(
    			   											login_user_name.getText().toString().trim(),//用户名
    			   											login_password.getText().toString().trim(),//密码
    			   												LoginActivity.this, loginConfig);
    			   									
    			   									Log.i("info", "====ssdfsdfsd===is="+is);
    			   									if(is)
    			   									{
    			   										Message message = new Message();
    			   										message.what = 0;
    			   										mHandler.sendMessage(message);
    			   									}else{
    			   										Message message = new Message();
    			   										message.what = 3;
    			   										mHandler.sendMessage(message);
    			   									}
    			   								
    			   									
    			   								}
    			   							}.start();
    										   
    										   
    										   
    									}
    								} else if (entity.getStatus().equals("1001")) {
    									pDialog.dismiss();
    									T.showShort(LoginActivity.this, "密码错误或者用户名不存在");
    									
    								} else {
    									pDialog.dismiss();
    									T.showShort(LoginActivity.this, entity.getMsg());
    								}

    							} catch (Exception e) {
    								e.printStackTrace();
    							}

    						}

    						
    						// On an HTTP failure the dialog is closed before the toast and the
    						// base handler call.
    						public void onFailure(int statusCode, Header[] headers,
    								Throwable throwable, JSONObject errorResponse) {
    							pDialog.dismiss();
    							T.showShort(LoginActivity.this, "登入失败");
    							super.onFailure(statusCode, headers, throwable,
    									errorResponse);
    						}
    						
    						
    						public void onFinish() {
    						}

    					});
    		}

    		} catch (Exception e) {

    			e.printStackTrace();
    		}
    	}
		
	
	  /**
	   * Requests the profile for the current user name and, on status "0000", stores the returned
	   * mobile number in MainApplication; mHandler calls it after a successful chat login.
	   */
	  private void personalHttp() {
			try {
				UserEntity userEntity = new UserEntity(
						login_user_name.getText().toString().trim());
				
				List<Object>user = new ArrayList<Object>();
				Map<String, Object> username = new HashMap<String, Object>();
				
				username.put("username", userEntity.getUsername());
				user.add(username);
				
				Map<String, Object> map = new HashMap<String, Object>();
				
				map.put("appid", userEntity.getAppid());
				map.put("user", user);
				
				
				// The check input here is appid plus username only, URL-encoded as in LoginHttp
				// but without the password.
				String str = URLEncoder.encode(
						userEntity.getAppid() + userEntity.getUsername(), "UTF-8").toString();
				
				map.put("checkString", userEntity.getCheckString(str));
				
				 StringWriter stra = new StringWriter();
				
				mapper = new ObjectMapper();
				mapper.writeValue(stra, map);

				RequestParams params = new RequestParams();
	        
				params.put("parameterJson", stra);

				HttpUtil.post("personalInfo.action", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

								L.d(TAG, "个人资料=" + response.toString());
								// mHandler has already dismissed this dialog before starting this
								// request.
								pDialog.dismiss();
								
								
								try {

									ResutEntity resutEntity = mapper.readValue(
											response.toString(), ResutEntity.class);
									
									
									
									// The reply is parsed fully as PersonalResutEntity only when
									// its data is non-null and non-empty.
									if (resutEntity.getData()!=null&&!resutEntity.getData().toString().equals("")) {
										
										  PersonalResutEntity	entity =mapper.readValue(
												response.toString(), PersonalResutEntity.class);
										     if(entity.getStatus().equals("0000"))
										     {
										    	      
										    	      PersonalListEntity list=entity.getData();
										    	      if(!list.getMobile().trim().equals("")||list.getMobile()!=null)
										    	      {
										    	    	  MainApplication.getMainApplication().setMobile(list.getMobile());;
										    	      }
										    	 
										     }
										 
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, JSONObject errorResponse) {
								T.showShort(LoginActivity.this, "登录失败");
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}
							
							
							public void onFinish() {
								pDialog.dismiss();
							}

						});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	
	 // 消息处理函数
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the dialog, then branches: 0 fetches the profile, opens
			// MainActivity and finishes this screen; 3 and any other value show a failure toast
			// and keep the user here.
			pDialog.dismiss();
			if(msg.what ==0)
			{
				Log.i("info", "======mHandler==msg.what=0===");
				// personalHttp starts before finish(), so its callbacks can arrive after this
				// activity has been finished.
				personalHttp();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				LoginActivity.this.finish();
			}
			else if(msg.what ==3)
			{
				Log.i("info", "====登录失败");
				T.showShort(LoginActivity.this, "登录失败");
			}
			
			
			else {
				T.showShort(LoginActivity.this, "登录失败");
			}

			
		}
	};
}
