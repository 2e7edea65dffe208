/*
 * Binds a mobile number to the logged-in account in two steps. The code button checks that a
 * number was entered and calls authCodeHttp, which posts the username and number to
 * verificationCode.action and shows the server's msg text whatever the outcome. The bind button
 * also requires a verification code and calls bangdingHttp, which posts username, password, number
 * and code to bindingMobile.action; on status "0000" it opens PersonalDataActivity and finishes.
 * Both requests send a JSON string under parameterJson that holds appid, a list of single-key maps
 * and a checkString built from the same values.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class BangDingShoujiActivity extends BaseActivity {

	private TextView shoujihaoma, authcode;
	private ProgressDialog pDialog;
	/**
	 * Each request assigns a new ObjectMapper here, and that request's callback reads this field
	 * again to parse the reply.
	 */
	private ObjectMapper aMapper;
	private final String TAG = "PersonalDataActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshouji);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		initView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_bangding:
			finish();
			break;
		case R.id.bangding_auth_code_btn:
			// Whitespace-only input counts as empty, so the dialog is shown only once a number is
			// present.
			if (shoujihaoma.getText().toString().trim().equals("")
					|| shoujihaoma.getText().toString() == null) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			pDialog.show();
			authCodeHttp();
			break;
		case R.id.bangding_btn:
			if (shoujihaoma.getText().toString().trim().equals("")
					|| shoujihaoma.getText().toString() == null) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both the number and the code must be present before the bind request; neither value
			// is checked for format here.
			if (authcode.getText().toString().trim().equals("")
					|| authcode.getText().toString() == null) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			pDialog.show();
			bangdingHttp();

			break;
		default:
			break;
		}
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back_bangding);
		back.setOnClickListener(this);
		Button queding = (Button) findViewById(R.id.bangding_btn);
		queding.setOnClickListener(this);
		Button send = (Button) findViewById(R.id.bangding_auth_code_btn);
		send.setOnClickListener(this);
		shoujihaoma = (TextView) findViewById(R.id.bangding_shouji);
		authcode = (TextView) findViewById(R.id.bangding_auth_code);

	}

	private void authCodeHttp() {
		try {
			// When offline the request is never sent, so the dialog opened in onClick has to be
			// closed here.
			if (!CommonUtils.isNetworkAvailable(BangDingShoujiActivity.this)) {
				Toast.makeText(BangDingShoujiActivity.this, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
				return;
			}
			// The username comes from MainApplication, so this screen relies on a logged-in user;
			// the number is stored trimmed through setShouji.
			UserEntity userEntity = new UserEntity(MainApplication
					.getMainApplication().getUsername());
			userEntity.setShouji(shoujihaoma.getText().toString().trim());

			// The server receives user as a list of one-entry maps, e.g.
			// [{"username":"bob"},{"mobile":"13800000000"}], not as a single object.
			List<Object> user = new ArrayList<Object>();
			Map<String, Object> username = new HashMap<String, Object>();
			Map<String, Object> mobile = new HashMap<String, Object>();
			username.put("username", userEntity.getUsername().trim());
			mobile.put("mobile", userEntity.getShouji().trim());
			user.add(username);
			user.add(mobile);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", userEntity.getAppid());
			map.put("user", user);
			// The check input is appid + username + number. For example, "A", "bob" and
			// "13800000000" give "Abob13800000000", which is then URL-encoded as UTF-8 before
			// getCheckString.
			String str = userEntity.getAppid() + userEntity.getUsername()
					+ userEntity.getShouji();
			str = URLEncoder.encode(str, "UTF-8").toString();
			map.put("checkString", userEntity.getCheckString(str));
			aMapper = new ObjectMapper();
			StringWriter stra = new StringWriter();
			aMapper.writeValue(stra, map);
			Log.d(TAG, stra + "=====");
			RequestParams authparams = new RequestParams();
			authparams.put("parameterJson", stra.toString());

			HttpUtil.post("verificationCode.action", authparams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							try {
								Log.d(TAG, response.toString());
								ResutEntity resutEntity = aMapper.readValue(
										response.toString(), ResutEntity.class);
								// The server's msg is shown without looking at status, so success
								// and refusal both reach the user only as that text.
								Toast.makeText(BangDingShoujiActivity.this,
										resutEntity.getMsg(),
										Toast.LENGTH_SHORT).show();
								pDialog.dismiss();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// This failure branch leaves closing the dialog to onFinish.
							Toast.makeText(BangDingShoujiActivity.this,
									"请检查网络", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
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

	private void bangdingHttp() {
		try {
			if (!CommonUtils.isNetworkAvailable(BangDingShoujiActivity.this)) {
				Toast.makeText(BangDingShoujiActivity.this, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
				return;
			}
			// This constructor also takes the stored password, which is both sent and folded into
			// the check string.
			UserEntity userEntity = new UserEntity(MainApplication
					.getMainApplication().getUsername(), MainApplication
					.getMainApplication().getPassword());
			userEntity.setShouji(shoujihaoma.getText().toString().trim());

			List<Object> user = new ArrayList<Object>();
			Map<String, Object> username = new HashMap<String, Object>();
			Map<String, Object> password = new HashMap<String, Object>();
			Map<String, Object> mobile = new HashMap<String, Object>();
			Map<String, Object> captcha = new HashMap<String, Object>();
			username.put("username", userEntity.getUsername().trim());
			password.put("password", userEntity.getPassword().trim());
			mobile.put("mobile", userEntity.getShouji().trim());
			captcha.put("captcha", authcode.getText().toString().trim());
			user.add(username);
			user.add(password);
			user.add(mobile);
			user.add(captcha);

			// Unlike the code request, the list goes under the key opinion rather than user.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", userEntity.getAppid());
			map.put("opinion", user);
			// The order is appid, username, password, number, code. For example, "A", "bob", "pw",
			// "13800000000" and "1234" give "Abobpw138000000001234" before URL encoding.
			String str = userEntity.getAppid() + userEntity.getUsername()
					+ userEntity.getPassword() + userEntity.getShouji()
					+ authcode.getText().toString().trim();
			str = URLEncoder.encode(str, "UTF-8").toString();
			map.put("checkString", userEntity.getCheckString(str));
			aMapper = new ObjectMapper();
			StringWriter stra = new StringWriter();
			aMapper.writeValue(stra, map);
			RequestParams authparams = new RequestParams();
			authparams.put("parameterJson", stra.toString());

			HttpUtil.post("bindingMobile.action", authparams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d(TAG, response.toString());
							pDialog.dismiss();
							try {
								ResutEntity resutEntity = aMapper.readValue(
										response.toString(), ResutEntity.class);
								// Only status "0000" counts as bound; on success the personal data
								// screen is started and this one is finished, so pressing back
								// does not return here.
								if (resutEntity.getStatus().equals("0000")) {
									Toast.makeText(BangDingShoujiActivity.this,
											"绑定手机成功", Toast.LENGTH_SHORT)
											.show();
									Intent intent = new Intent(
											BangDingShoujiActivity.this,
											PersonalDataActivity.class);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(BangDingShoujiActivity.this,
											"绑定手机失败", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							Toast.makeText(BangDingShoujiActivity.this,
									"请检查网络", Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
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
