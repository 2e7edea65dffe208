/*
 * Looks up another user by name so they can be added as a friend. initView wires the back and
 * search buttons to onClick, prefills the name box from the launching intent's "name" extra, and
 * hides the keyboard when the result list is touched. A search click turns away an empty name or
 * the logged-in user's own name. Otherwise it shows the progress dialog and calls personalHttp,
 * which posts a signed JSON body to personalInfo.action. When the reply has data and status
 * "0000", the list is filled with an AddFriendAdpater built from the typed name and the returned
 * icons.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.AddFriendAdpater;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.PersonalListEntity;
import com.example.zhangshangjiaji.entity.PersonalResutEntity;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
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

public class AddfriendActivity extends BaseActivity {
	private ProgressDialog pDialog;
	private final String TAG = "AddfriendActivity";
	private ListView addfriendList;
	private AddFriendAdpater mAdpater;
	private InputMethodManager inputMethodManager;
	private EditText username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend);
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}

	private void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 获取系统输入管理类
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		Button back = (Button) findViewById(R.id.back_addfriend);
		back.setOnClickListener(this);
		ImageButton query = (ImageButton) findViewById(R.id.addfriend_queryorder_btn);
		query.setOnClickListener(this);
		username = (EditText) findViewById(R.id.addfriend_haoyouid);
		if (getIntent() != null) {
			username.setText(getIntent().getStringExtra("name"));
		}
		addfriendList = (ListView) findViewById(R.id.addfriend_listview);
		addfriendList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 隐藏输入法
				if (AddfriendActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& AddfriendActivity.this.getCurrentFocus() != null) {
					// The focus check guards getWindowToken, which would otherwise be called on a
					// null view when nothing has focus.
					inputMethodManager
							.hideSoftInputFromWindow(AddfriendActivity.this
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles clicks after the keyboard is hidden.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_addfriend:
			this.finish();
			break;
		case R.id.addfriend_queryorder_btn:
			String usr = username.getText().toString().trim();
			// A name that trims to empty stops here, before the dialog is shown or any request is
			// made.
			if (usr.equals("") || usr == null) {
				T.showShort(AddfriendActivity.this, "请输入用户名");
				return;
			}
			// Compared with the logged-in name held by MainApplication; equals makes the match
			// exact and case-sensitive.
			if (usr.equals(MainApplication.getMainApplication().getUsername())) {
				T.showShort(AddfriendActivity.this, "不能添加自己为好友！");
				return;
			}
			pDialog.show();
			personalHttp();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStop() {
		// Finishing in onStop closes this screen whenever it leaves the foreground, so coming back
		// to it starts a fresh search from onCreate.
		this.finish();
		super.onStop();
	}

	private void personalHttp() {
		try {
			// When offline, the dialog opened by onClick is dismissed here, since no request is
			// sent and no callback will run.
			if (!CommonUtils.isNetworkAvailable(AddfriendActivity.this)) {
				T.showShort(AddfriendActivity.this, "请检查网络连接");
				pDialog.dismiss();
				return;
			}
			// This reads the name EditText field; a few lines down, a local map also called
			// username shadows that field for the rest of the method.
			UserEntity userEntity = new UserEntity(username.getText()
					.toString().trim());

			List<Object> user = new ArrayList<Object>();
			Map<String, Object> username = new HashMap<String, Object>();
			username.put("username", userEntity.getUsername());
			user.add(username);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", userEntity.getAppid());
			map.put("user", user);
			// The check input is appid, name and the two fixed coordinate strings, in that order,
			// matching the latitude and longitude values sent below. For example, appid "A" and
			// name "bob" give "Abob0.0000000.000000", which URL encoding leaves unchanged because
			// it holds only letters, digits and dots.
			String str = userEntity.getAppid() + userEntity.getUsername()
					+ "0.000000" + "0.000000";
			str = URLEncoder.encode(str, "UTF-8").toString();
			map.put("checkString", userEntity.getCheckString(str));
			map.put("latitude", "0.000000");
			map.put("longitude", "0.000000");
			StringWriter stra = new StringWriter();
			ObjectMapper mapper = new ObjectMapper();
			mapper.writeValue(stra, map);

			RequestParams params = new RequestParams();
			params.put("parameterJson", stra);
			Log.d(TAG, stra.toString());
			HttpUtil.post("personalInfo.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d(TAG, response.toString());
							pDialog.dismiss();
							try {
								ResutEntity entity = mapper.readValue(
										response.toString(), ResutEntity.class);
								// A null or empty data field means no such user; it is tested before
								// the stricter PersonalResutEntity parse.
								if (entity.getData() == null
										|| entity.getData().toString()
												.equals("")) {

									T.showShort(
											AddfriendActivity.this, "没有此用户");
									return;
								}

								PersonalResutEntity personalResutEntity = mapper
										.readValue(response.toString(),
												PersonalResutEntity.class);
								// Any status other than "0000" is reported in the same way as a
								// missing user.
								if (personalResutEntity.getStatus().equals(
										"0000")) {
									PersonalListEntity personalListEntity = personalResutEntity
											.getData();
									// The typed name, not a field from the reply, is handed to the
									// adapter together with the returned icons.
									mAdpater = new AddFriendAdpater(
											AddfriendActivity.this, userEntity.getUsername(), personalListEntity.getIcons());
									addfriendList.setAdapter(mAdpater);
								} else {
									T.showShort(AddfriendActivity.this,
											"没有此用户");
								}
							} catch (Exception e) {
								// If either readValue fails, the list is left as it was and no
								// message is shown; the dialog was already dismissed above.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// Every HTTP or network failure is reported to the user as a missing
							// user.
							T.showShort(AddfriendActivity.this, "没有此用户");
							pDialog.dismiss();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onFinish() {
							// onFinish dismisses the dialog as well, so it closes after either
							// outcome.
							pDialog.dismiss();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
