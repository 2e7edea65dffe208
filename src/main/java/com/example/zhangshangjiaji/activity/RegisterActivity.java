/*
 * Collects a new account's username, password, repeated password and agreement tick, checks them
 * in a fixed order and, when all pass, registers the account in two steps. registerHttp builds a
 * JSON payload and posts it to register.action. On a "0000" status it starts a background thread
 * that registers the same credentials through RegistXmpp, and only after that does it open
 * LoginActivity and finish. The progress dialog is shown just before the request, and registerHttp
 * and its callbacks dismiss it on their ways out.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.myasmack.RegistXmpp;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.L;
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

public class RegisterActivity extends BaseActivity {
	private final String TAG = "RegisterActivity";
	/**
	 * Username, password and repeated-password inputs, bound in initView; onCreate calls initView
	 * before any click can reach onClick.
	 */
	private EditText username, mima, querenmima;
	private CheckBox tongyi;
	private ProgressDialog pDialog;
	/**
	 * Created in registerHttp and reused inside the response callback to parse the reply, so the
	 * callback depends on registerHttp having set it first.
	 */
	private ObjectMapper aMapper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		MainApplication.getMainApplication().addActivity(this);
		pDialog = new ProgressDialog(RegisterActivity.this);
        pDialog.setMessage("请稍后...");
        // Touches outside the dialog do not close it, so it stays up while a request is pending.
        pDialog.setCanceledOnTouchOutside(false);
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_register:
			finish();
			break;
		case R.id.register_btn:
			// Checks stop at the first failure, in this order: non-blank username, letters and
			// digits only, password, repeated password, agreement ticked, matching passwords. Each
			// failure shows one toast and sends no request.
			if(username.getText().toString().trim().equals("")||username.getText().toString()==null){
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			}else{
				// Needs at least one ASCII letter or digit and nothing else: "user01" passes,
				// while "user_01" or "张三" is rejected.
				String regEx="^[A-Za-z0-9]+$";
				String s_username=username.getText().toString().trim();
				if(!s_username.matches(regEx)){
					Toast.makeText(this, "用户名只能是字母或者数字", Toast.LENGTH_SHORT).show();
				}else{
					if (mima.getText().toString().trim().equals("")
							|| mima.getText().toString() == null) {
						Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					} else {
						if (querenmima.getText().toString().trim().equals("")
								|| querenmima.getText().toString() == null) {
							Toast.makeText(this, "请重复输入密码", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (!tongyi.isChecked()) {
								Toast.makeText(this, "请选择同意协议",
										Toast.LENGTH_SHORT).show();
							} else {
								// Trimmed values are compared, so "abc " and "abc" count as equal;
								// the trimmed password is also what gets sent.
								if (!mima.getText().toString().trim().equals(querenmima.getText().toString().trim())) {
									Toast.makeText(this, "两次输入的密码不一致",
											Toast.LENGTH_SHORT).show();
								} else {
									pDialog.show();
									registerHttp();
								}
							}
						}
					}
				}
				
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		Button back=(Button)findViewById(R.id.back_register);
		back.setOnClickListener(this);
		Button register=(Button)findViewById(R.id.register_btn);
		register.setOnClickListener(this);
		username = (EditText) findViewById(R.id.register_user_name);
		mima = (EditText) findViewById(R.id.register_mima);
		querenmima = (EditText) findViewById(R.id.register_querenmima);
		tongyi = (CheckBox) findViewById(R.id.register_agree);
	}

	/**
	 * 请求服务器
	 */
	private void registerHttp() {
		try {
			// Without a network, only a toast appears and the dialog opened in onClick is closed;
			// no request is made.
			if (!CommonUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {
				final UserEntity userEntity=new UserEntity(username.getText().toString().trim(), mima.getText().toString().trim());
				// Payload shape: {"appid":…, "user":[{"username":…},{"password":…}],
				// "checkString":…}, with each credential in its own single-entry map inside the
				// list.
				List<Object> user=new ArrayList<Object>();
				Map<String, Object> username=new HashMap<String, Object>();
				Map<String, Object> mima=new HashMap<String, Object>();
				username.put("username", userEntity.getUsername());
				mima.put("password", userEntity.getPassword());
				user.add(username);
				user.add(mima);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appid", userEntity.getAppid());
				map.put("user", user);
				// The check string is built from appid+username+password URL-encoded as UTF-8,
				// then passed to getCheckString. For example, a password "a b" becomes "a+b" in
				// the encoded text.
				String s=userEntity.getAppid()+userEntity.getUsername()+userEntity.getPassword();
				String str=URLEncoder.encode(s,"UTF-8").toString();
				map.put("checkString", userEntity.getCheckString(str));
				aMapper = new ObjectMapper();
				StringWriter stra=new StringWriter();
				aMapper.writeValue(stra, map);
		        RequestParams authparams=new RequestParams();
				// The whole JSON document travels as one form field named parameterJson.
				authparams.put("parameterJson", stra.toString());
				HttpUtil.post("register.action",authparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.d(TAG, response.toString());
						try {
							ResutEntity resutEntity=aMapper.readValue(response.toString(), ResutEntity.class);
							// Only status "0000" moves on to the second registration; any other
							// status shows the server's msg text.
							if(resutEntity.getStatus().equals("0000")){
								//后台注册
								Thread thread=new Thread(new Runnable() {
									@Override
									public void run() {
										String resut=new RegistXmpp().regist(userEntity.getUsername(),userEntity.getPassword());
										pDialog.dismiss();
										L.d(TAG, "resut="+resut);
										// A result of "1" or "3" counts as success and opens the
										// login screen; any other value shows the failure toast on
										// the UI thread.
										if(resut.equals("1")||resut.equals("3")){
											L.d(TAG, "注册后台服务器成功");
											startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
											RegisterActivity.this.finish();
										}else{
											L.d(TAG, "注册后台服务器失败");
											// Toast 只能在主线程显示
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
												}
											});
										}
										
									}
								});
								thread.start();
							}else{
								pDialog.dismiss();
								Toast.makeText(RegisterActivity.this, resutEntity.getMsg(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that cannot be parsed ends here; onFinish still closes the
							// dialog.
							Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(RegisterActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
					@Override
					public void onFinish() {
						// Runs after whichever of onSuccess or onFailure fired, closing the dialog
						// once the HTTP exchange ends.
						pDialog.dismiss();
					}
			});
			}
		} catch (Exception e) {
			// Errors while building or encoding the payload land here, and the dialog is closed so
			// the screen is not left blocked.
			pDialog.dismiss();
			e.printStackTrace();
		}
	}
}
