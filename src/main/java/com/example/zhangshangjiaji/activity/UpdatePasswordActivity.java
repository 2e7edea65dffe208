/*
 * Screen for resetting the account password with an SMS code. The user first enters a phone number
 * to request a code, then enters the code and the new password twice. Both requests go through
 * HttpUtil.post as one form field, parameterJson. That field holds a Jackson-serialised map of
 * appid, a user list of one-key maps, and a checkString built from the concatenated values. A
 * shared ProgressDialog is shown before each request and closed in the callbacks. After a
 * successful reset, the chat service and XMPP connection are stopped, the stored username and
 * password are emptied, and the login screen opens.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.myasmack.IMChatService;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;
import com.example.zhangshangjiaji.util.MainApplication;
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

public class UpdatePasswordActivity extends BaseActivity{

	private final String TAG="UpdatePassword";//日志
	/**
	 * The mapper is recreated for each request and then reused inside the reset callback to parse
	 * the response, so it has been set by the time that callback runs.
	 */
	private ObjectMapper aMapper;
	private EditText shouji;
	private EditText yanzhengma;
	private EditText new_password;
	private EditText queren_password;
	/**
	 * One dialog is shared by both requests; touching outside does not close it, so it stays up
	 * until a callback dismisses it.
	 */
	private ProgressDialog pDialog; 
	/**
	 * Created during activity construction, so it runs on the main looper; a message with what 0
	 * reruns the reset request without the field checks done in onClick, and other codes are
	 * ignored.
	 */
	Handler mHandle=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateHttp();
				break;
			default:
				break;
			}
		}


		
	};
	
	/**
	 * The dialog is built before initView registers the click listeners, so any click handler that
	 * shows it finds it ready.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepassword);
		MainApplication.getMainApplication().addActivity(this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		initView();
	}

	/**
	 * One click handler serves the three buttons registered in initView; requests are sent only
	 * after their fields pass validation.
	 */
	public void onClick(View view)  {
		switch (view.getId()) {
		case R.id.back_update:
			finish();
			break;

		case R.id.update_auth_code_btn:
			// A code request needs only a phone number that is not blank after trimming, so a
			// field of spaces counts as empty.
			if(!(shouji.getText().toString().trim().equals(""))&&shouji.getText().toString()!=null){
				pDialog.show();
				authCodeHttp();
			}else{
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.update_confirm_btn:
			// Checks run in order: new password, confirmation, phone, code, then equality. The
			// first failure shows its own toast and stops; for example, passwords "abc" and "abc"
			// with a blank code toast about the code and send nothing.
			if(!(new_password.getText().toString().trim().equals(""))&&new_password.getText().toString()!=null){
				if(!(queren_password.getText().toString().trim().equals(""))&&queren_password.getText().toString()!=null){
					if(!(shouji.getText().toString().trim().equals(""))&&shouji.getText().toString()!=null){
						if(!(yanzhengma.getText().toString().trim().equals(""))&&yanzhengma.getText().toString()!=null){
							// Both sides are trimmed before comparing, so "abc " and "abc" are
							// accepted as the same password.
							if(new_password.getText().toString().trim().equals(queren_password.getText().toString().trim())){
								pDialog.show();
								updateHttp();
							}else{
								Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "请重复输入密码", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Must run after setContentView in onCreate; until then the four EditText fields are null.
	 */
	private void initView(){
		Button back = (Button)findViewById(R.id.back_update);
		back.setOnClickListener(this);
		Button send = (Button)findViewById(R.id.update_auth_code_btn);
		send.setOnClickListener(this);
		Button queren = (Button)findViewById(R.id.update_confirm_btn);
		queren.setOnClickListener(this);
		shouji=(EditText)findViewById(R.id.update_shouji);
		yanzhengma=(EditText)findViewById(R.id.update_auth_code);
		new_password=(EditText)findViewById(R.id.update_new_mima);
		queren_password=(EditText)findViewById(R.id.update_querenmima);
	}
	
	/**
	 * 发送验证码请求
	 */
	private void authCodeHttp(){
		try {
			// The entity is built from the logged-in username kept in MainApplication and supplies
			// the appid and the getCheckString transform.
			UserEntity userEntity=new UserEntity(MainApplication.getMainApplication().getUsername());
			userEntity.setShouji(shouji.getText().toString().trim());
			// Each field goes into its own one-entry map inside the user list; for example, phone
			// 123 gives user=[{username:...},{mobile:"123"}].
			List<Object> user = new ArrayList<Object>();
			Map<String,Object> map1 = new HashMap<String,Object>();
			Map<String,Object> map2 = new HashMap<String,Object>();
			map1.put("username", userEntity.getUsername().trim());
			map2.put("mobile", userEntity.getShouji().trim());
			user.add(map1);
			user.add(map2);
			Map<String,Object> map3 = new HashMap<String,Object>();
			map3.put("appid",userEntity.getAppid());
			map3.put("user",user);
			// The check input is appid, username and mobile concatenated with no separator,
			// URL-encoded as UTF-8, then passed through getCheckString.
			String checkString = URLEncoder.encode(userEntity.getAppid()+userEntity.getUsername()+
					userEntity.getShouji(),"UTF-8").toString();
			map3.put("checkString",userEntity.getCheckString(checkString));
			aMapper = new ObjectMapper();
			StringWriter sw = new StringWriter();
			aMapper.writeValue(sw, map3);
			Log.d(TAG,sw+"=====");
			RequestParams authparams = new RequestParams();
			authparams.put("parameterJson", sw.toString());
			// The response body is only logged, so the user sees no result for the code request;
			// onFinish closes the dialog however the call ends.
			HttpUtil.post("verificationCode.action",authparams, new JsonHttpResponseHandler(){
		
			 	@Override    
		        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {    
			 		 Log.d(TAG,response.toString());
			 		 pDialog.dismiss();
					}

				@Override
				public void onFinish() {
					pDialog.dismiss();
				}
		 	}); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改密码请求
	 */
	private void updateHttp(){
		try {
	 		// The body sends the confirmation field as the password while the check string uses
	 		// the new-password field; onClick only calls this after the two trimmed values are
	 		// equal.
	 		UserEntity userEntity=new UserEntity(MainApplication.getMainApplication().getUsername());
			List<Object> user = new ArrayList<Object>();
			Map<String,Object> map1 = new HashMap<String,Object>();
			Map<String,Object> map2 = new HashMap<String,Object>();
			Map<String,Object> map3 = new HashMap<String,Object>();
			map1.put("username", userEntity.getUsername());
			map2.put("password", queren_password.getText().toString().trim());
			map3.put("verificationCode",yanzhengma.getText().toString().trim());
			// Here the user list holds three one-entry maps: username, password and
			// verificationCode.
			user.add(map1);
			user.add(map2);
			user.add(map3);
			Map<String,Object> map4 = new HashMap<String,Object>();
			map4.put("appid",userEntity.getAppid());
			map4.put("user",user);
			// The check input here is appid, username, new password and code concatenated, with
			// the same UTF-8 URL encoding as the code request.
			String checkString = URLEncoder.encode(userEntity.getAppid()+userEntity.getUsername()+
					new_password.getText().toString().trim()+
					yanzhengma.getText().toString().trim(),"UTF-8").toString();
			map4.put("checkString",userEntity.getCheckString(checkString));
			aMapper = new ObjectMapper();
			StringWriter sw = new StringWriter();
			aMapper.writeValue(sw, map4);
			RequestParams updateparams = new RequestParams();
			updateparams.put("parameterJson", sw.toString());
			HttpUtil.post("resetPwd.action", updateparams, new JsonHttpResponseHandler(){
		
			 	@Override    
		        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {    
			 		 Log.d(TAG,"onSuccess  code="+statusCode);
			 		 Log.d(TAG,response.toString()+",,,,code="+statusCode);
			 		 pDialog.dismiss();
			 		 try {
			 			// A status of "0000" is handled as success; any other status shows the
			 			// server's msg as a toast and keeps the user on this screen.
			 			ResutEntity resutEntity = aMapper.readValue(response.toString(), ResutEntity.class);//json转为实体
			 			 if(resutEntity.getStatus().equals("0000")){
			 				// The chat session ends and the saved username and password are cleared
			 				// before opening the login screen, so neither is reused after the reset.
			 				stopService(new Intent(UpdatePasswordActivity.this, IMChatService.class));
			 				XmppConnectionManager.getInstance().disconnect();
			 				MainApplication.getMainApplication().setUsername("");
			            	MainApplication.getMainApplication().setPassword("");
			            	 Toast.makeText(UpdatePasswordActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
			            	 Intent joinIntent=new Intent(UpdatePasswordActivity.this, LoginActivity.class);
								startActivity(joinIntent);
								// finish removes this screen, so going back from the login screen
								// does not return here.
								finish();
			            	
			             }else{
			            	 Toast.makeText(UpdatePasswordActivity.this, resutEntity.getMsg(), Toast.LENGTH_SHORT).show();
			             }
			 		} catch (Exception e) {
			 			// A parse error or a null status ends up here and is only printed; the
			 			// dialog was already dismissed above.
			 			e.printStackTrace();
			 		}
			 		  
					}
			 	
			 	@Override
	                public void onFailure(int statusCode, Header[] headers,
	                        Throwable throwable,
	                        JSONObject errorResponse) {
			 		// Runs for HTTP or connection errors; onFinish then still dismisses the
			 		// dialog.
			 		Toast.makeText(UpdatePasswordActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
	                    super.onFailure(statusCode, headers, throwable, errorResponse);
	             }
		 		
		 	@Override
			public void onFinish() {
			 		pDialog.dismiss();
			}
			}); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
				
	}
}
