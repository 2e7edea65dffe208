/*
 * Sends the user's feedback text, with the stored username and phone number, to the server.
 * onCreate loads the layout, registers the activity with MainApplication and calls initView, which
 * binds the views and shows the stored phone number. onClick either closes the screen or, when a
 * phone number is stored, shows a progress dialog and calls sendHttp. sendHttp builds a JSON body
 * and posts it asynchronously. The response handler dismisses the dialog and closes the screen
 * only when the server returns status "0000".
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {

	/** EditText 意见*/
	private EditText opinion;
	
	/**TextView 电话号码*/
	private TextView dianhuahaoma;
	
	/**
	 * Created in sendHttp just before the post, and read again by the response callback to parse
	 * the reply, so it must be assigned before the request is sent.
	 */
	private ObjectMapper aMapper;
	
	/**
	 * A new dialog is created on each send click; both early returns in sendHttp dismiss it, and
	 * onFinish dismisses it once the request ends.
	 */
	private ProgressDialog pDialog;
	
	private final String TAG= "FeedbackActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		opinion = (EditText) findViewById(R.id.feedback_edittext);
		dianhuahaoma = (TextView) findViewById(R.id.feedback_dianhua);
		// Shows the phone number held by MainApplication; the send branch of onClick checks this
		// same value.
		dianhuahaoma.setText(MainApplication.getMainApplication().getMobile());
		
		Button back = (Button) findViewById(R.id.back_feedback);
		// The activity is the listener for both buttons, and onClick tells them apart by view id.
		back.setOnClickListener(this);
		
		Button send = (Button) findViewById(R.id.feedback_send_btn);
		send.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_feedback:
			finish();
			break;

		case R.id.feedback_send_btn:
			// The null test comes first so trim is never called on null; a whitespace-only number
			// also blocks sending.
			if(MainApplication.getMainApplication().getMobile()==null || MainApplication.getMainApplication().getMobile().trim().equals("")){
				Toast.makeText(this, "请绑定手机后才能进行反馈", Toast.LENGTH_SHORT).show();
				return;
			}
			
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("请稍后...");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			
			sendHttp();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送意见反馈
	 */
	private void sendHttp() {
		try{
			
			if(!CommonUtils.isNetworkAvailable(this)){
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
				return;
			}
			
			// A blank username ends the send silently, with no toast.
			if(MainApplication.getMainApplication().getUsername()==null||MainApplication.getMainApplication().getUsername().trim().equals("")){
				pDialog.dismiss();
				return;
			}
			
			UserEntity userEntity=new UserEntity(); 
			userEntity.setUsername(MainApplication.getMainApplication().getUsername());
			userEntity.setShouji(MainApplication.getMainApplication().getMobile().trim()); 
			
			// Each field sits in its own one-key map, so "user" serializes as an array of objects,
			// e.g. {"user":[{"username":"u1"},{"mobile":"m1"},{"opinion":"hi"}]}.
			List<Object> user = new ArrayList<Object>();

			Map<String, Object> username = new HashMap<String, Object>();
			Map<String, Object> shouji = new HashMap<String, Object>();
			Map<String, Object> yijian = new HashMap<String, Object>();

			username.put("username", userEntity.getUsername().trim());
			shouji.put("mobile", userEntity.getShouji().trim());
			yijian.put("opinion", opinion.getText().toString().trim());

			user.add(username);
			user.add(shouji);
			user.add(yijian);

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("user", user);

			aMapper = new ObjectMapper();
			StringWriter stra = new StringWriter();
			aMapper.writeValue(stra, map);
			Log.d(TAG, stra.toString());
			
			
			RequestParams params=new RequestParams();
			// The whole JSON text travels as the single form parameter "parameterJson".
			params.put("parameterJson", stra.toString());
			
			HttpUtil.post("reOpinion.action", params, new JsonHttpResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.d(TAG, response.toString());
					pDialog.dismiss();
					try {
						ResutEntity resutEntity = aMapper.readValue(response.toString(), ResutEntity.class);
						// Only status "0000" counts as success and closes the screen. Any other
						// status or a parse error shows a failure toast and keeps the text so the
						// user can resend.
						if(resutEntity.getStatus().equals("0000")){
							Toast.makeText(FeedbackActivity.this, "意见反馈成功", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(FeedbackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(FeedbackActivity.this, "意见反馈失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(FeedbackActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				
				@Override
				public void onFinish() {
					// onFinish runs after either onSuccess or onFailure, so the dialog is
					// dismissed on both paths.
					pDialog.dismiss();
				}
			});
			
		}catch(Exception e){
			// Errors while building or serializing the body are only printed.
			e.printStackTrace();
		}
	}

}
