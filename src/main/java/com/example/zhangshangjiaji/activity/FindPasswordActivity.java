/*
 * Resets a forgotten password in two steps. First the user requests an SMS code with username and
 * phone number, then submits the username, the new password twice and the code. onCreate builds
 * one progress dialog that both steps share. onClick checks the required fields, shows that
 * dialog, and calls authCodeHttp or updateHttp. Each request builds a JSON body with "appid", a
 * "user" array of one-key objects and a "checkString". The checkString comes from
 * UserEntity.getCheckString applied to a URL-encoded concatenation of field values. The body is
 * posted as "parameterJson". A successful reset opens a dialog that leads to LoginActivity.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity {

	/** 密码*/
	private EditText new_password;
	
	/** 确认密码*/
	private EditText queren_password;
	
	/** 手机号码*/
	private EditText shouji;
	
	/** 手机验证码*/
	private EditText yanzhengma;
	
	/** 用户名*/
	private EditText username;
	
	/**
	 * Assigned in each request method before posting and reused by that request's callback to
	 * parse the reply.
	 */
	private ObjectMapper aMapper;
	
	/**
	 * Built once in onCreate and reused for every request; each branch of onClick shows it and the
	 * callbacks dismiss it.
	 */
	private ProgressDialog pDialog;
	
	private final String TAG="FindPasswordActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		MainApplication.getMainApplication().addActivity(this);
		// Created before initView so it exists before any button can be pressed.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_find:
			finish();
			break;
		case R.id.find_confirm_btn:
			
			// Fields are checked in order: username, password, repeat, phone, code. The first
			// blank one, judged after trimming, gives its own toast and stops.
			if(username.getText().toString().trim().equals("")||username.getText().toString()==null){
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(new_password.getText().toString().trim().equals("")||new_password.getText().toString()==null){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(queren_password.getText().toString().trim().equals("")||queren_password.getText().toString()==null){
				Toast.makeText(this, "请重复输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(shouji.getText().toString().trim().equals("")||shouji.getText().toString()==null){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(yanzhengma.getText().toString().trim().equals("")||yanzhengma.getText().toString()==null){
				Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Passwords are compared after trimming, so "abc " and "abc" count as equal.
			if(!new_password.getText().toString().trim().equals(queren_password.getText().toString().trim())){
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			
			pDialog.show();
			updateHttp();
			
			break;
			
		// Requesting a code needs only the username and phone number; the password and code fields
		// may still be empty.
		case R.id.find_auth_code_btn:
			
			if(username.getText().toString().trim().equals("")||username.getText().toString()==null){
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(shouji.getText().toString().trim().equals("")||shouji.getText().toString()==null){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			pDialog.show();
			authCodeHttp();
			
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		Button back = (Button) findViewById(R.id.back_find);
		back.setOnClickListener(this);
		
		Button queding = (Button) findViewById(R.id.find_confirm_btn);
		queding.setOnClickListener(this);
		
		Button send = (Button) findViewById(R.id.find_auth_code_btn);
		send.setOnClickListener(this);
		
		username = (EditText) findViewById(R.id.find_user_name);
		shouji = (EditText) findViewById(R.id.find_shouji);
		yanzhengma = (EditText) findViewById(R.id.find_auth_code);
		new_password = (EditText) findViewById(R.id.find_mima);
		queren_password = (EditText) findViewById(R.id.find_querenmima);
		
	}
	
	/**
	 * 获取手机验证码的网络请求
	 */
	private void authCodeHttp(){
		try{
			// Without a network the dialog is dismissed and no request is made.
			if(!CommonUtils.isNetworkAvailable(this)){
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			}else{
				
				UserEntity userEntity=new UserEntity(username.getText().toString().trim());
				userEntity.setShouji(shouji.getText().toString().trim());
				
				List<Object> user = new ArrayList<Object>();
				
				// Inside this block, username and shouji name these local maps and hide the
				// EditText fields of the same names.
				Map<String, Object> username = new HashMap<String, Object>();
				Map<String, Object> shouji = new HashMap<String, Object>();
				
				username.put("username", userEntity.getUsername().trim());
				shouji.put("mobile", userEntity.getShouji().trim());
				
				user.add(username);
				user.add(shouji);
				
				Map<String,Object> map = new HashMap<String,Object>();
				
				map.put("appid", userEntity.getAppid());
				map.put("user", user);
				// The check input is appid, username and phone number joined with no separators in
				// that order, then URL-encoded as UTF-8. For example, username "u1" and phone "m1"
				// give encode(appid + "u1m1").
				String str = URLEncoder.encode(userEntity.getAppid()+userEntity.getUsername()+userEntity.getShouji(), "UTF-8").toString();
				map.put("checkString", userEntity.getCheckString(str));
				
				aMapper = new ObjectMapper();
				StringWriter stra = new StringWriter();
				aMapper.writeValue(stra, map);
				Log.d(TAG, stra+"=====");
				
				RequestParams authparams = new RequestParams();
				authparams.put("parameterJson", stra.toString());
				
				// Failures go to the handler's default onFailure; onFinish still dismisses the
				// dialog.
				HttpUtil.post("verificationCode.action", authparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try{
							Log.d(TAG, response.toString());
							ResutEntity resutEntity = aMapper.readValue(response.toString(), ResutEntity.class);
							// Whatever the status, the server's msg text is shown as given.
							Toast.makeText(FindPasswordActivity.this, resutEntity.getMsg(), Toast.LENGTH_SHORT).show();
							pDialog.dismiss();
						
						}catch(IOException e){
							e.printStackTrace();
						}
					}
					@Override
					public void onFinish() {
						pDialog.dismiss();
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 更新密码的网络请求
	 */
	private void updateHttp() {
		try{
			
			UserEntity userEntity = new UserEntity(username.getText().toString().trim());
			
			List<Object> user = new ArrayList<Object>();
			
			// As in authCodeHttp, the local username map hides the EditText field for the rest of
			// this method.
			Map<String,Object> username = new HashMap<String, Object>();
			Map<String,Object> mima = new HashMap<String, Object>();
			Map<String,Object> verificationCode = new HashMap<String, Object>();
			
			username.put("username", userEntity.getUsername());
			// The password sent comes from the repeat field. onClick has already checked that its
			// trimmed value matches new_password.
			mima.put("password", queren_password.getText().toString().trim());
			verificationCode.put("verificationCode", yanzhengma.getText().toString().trim());
			
			user.add(username);
			user.add(mima);
			user.add(verificationCode);
			
			Map<String,Object> map = new HashMap<String,Object>();
			
			map.put("appid", userEntity.getAppid());
			map.put("user", user);
			// Here the check input is appid, username, new password and code, joined in that order
			// before encoding. The new password is read from new_password, which equals the sent
			// value because onClick compared them.
			String str = URLEncoder.encode(userEntity.getAppid()+userEntity.getUsername()+new_password.getText().toString().trim()
					+yanzhengma.getText().toString().trim(), "UTF-8").toString();
			map.put("checkString", userEntity.getCheckString(str));
			
			aMapper = new ObjectMapper();
			StringWriter stra = new StringWriter();
			aMapper.writeValue(stra, map);
			
			RequestParams authparams = new RequestParams();
			authparams.put("parameterJson", stra.toString());
			
			HttpUtil.post("resetPwd.action", authparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, response.toString());
						pDialog.dismiss();
						try {
							ResutEntity resutEntity = aMapper.readValue(response.toString(), ResutEntity.class);
							// On "0000" a dialog without a title offers a return to login. Its
							// button starts LoginActivity and closes this screen. Because the
							// dialog can be cancelled, pressing back leaves the user here.
							if(resutEntity.getStatus().equals("0000")){
								
								String str = "密码修改成功,点击";
								String join_str = "重新登录";
								Dialog joinDialog = new Dialog(FindPasswordActivity.this, R.style.dialog);
								joinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								joinDialog.setContentView(R.layout.registerdialog);
								joinDialog.setCancelable(true);
								TextView str_text = (TextView) joinDialog.findViewById(R.id.register_dialog_str);
								str_text.setText(str);
								Button join = (Button) joinDialog.findViewById(R.id.register_dialog_join);
								join.setText(join_str);
								join.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent joinIntent = new Intent(FindPasswordActivity.this, LoginActivity.class);
										startActivity(joinIntent);
										finish();
									}
								});
								joinDialog.show();
							
							}else{
								// Any other status shows a failure toast; a parse error is only
								// printed.
								Toast.makeText(FindPasswordActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(FindPasswordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
					@Override
					public void onFinish() {
						pDialog.dismiss();
					}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The Handler is created with the activity, so it uses the main thread's looper. A message
	 * with what == 0 runs updateHttp again; other values are ignored.
	 */
	Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				updateHttp();
			}
		}
	};
}
