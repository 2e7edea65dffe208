/*
 * Lists the user's orders fetched from the server, with a button to place a new order and a
 * tap-through to each order's details. onCreate shows a progress dialog and wires the views once,
 * and every onResume calls orderHttp. orderHttp posts a JSON request with a check string and fills
 * the list in the response callback. When the response carries no data, a dialog offers to open
 * PlaceOrderActivity instead, and the back key asks before exiting the whole application.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.MyorderAdpater;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.MyOrderResutEntity;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.util.CommonUtils;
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

public class MyOrderActivity extends ActivitySupport {
	private final String TAG = "MyOrderActivity";
	private ListView myorderList;
	private ObjectMapper mapper;
	private MyorderAdpater mAdpater;
	/**
	 * Shown only in onCreate but dismissed at the end of every request, so requests from later
	 * resumes run without it.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
		MainApplication.getMainApplication().addActivity(this);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the list is fetched again after returning from
		// PlaceOrderActivity or OrderDetailsActivity.
		orderHttp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit confirmation as the other main screens: yes runs isExit() and
		// MainApplication.exit(), and no only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "返回");
			final Dialog tuichuDialog = new Dialog(this, R.style.dialog);
			tuichuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tuichuDialog.setContentView(R.layout.selectdialog);
			TextView str_text = (TextView) tuichuDialog
					.findViewById(R.id.select_dialog_str);
			str_text.setText("您真的要退出吗？");
			Button yes_btn = (Button) tuichuDialog
					.findViewById(R.id.select_dialog_yes);
			yes_btn.setText(getString(R.string.esc));
			yes_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tuichuDialog.dismiss();
					isExit();
					MainApplication.getMainApplication().exit();

				}
			});
			Button no_btn = (Button) tuichuDialog
					.findViewById(R.id.select_dialog_no);
			no_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tuichuDialog.dismiss();
				}
			});
			tuichuDialog.show();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		TextView addorder = (TextView) findViewById(R.id.myorder_add_btn);
		addorder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderActivity.this,
						PlaceOrderActivity.class);
				startActivity(intent);
			}
		});
		// No adapter is set here; orderHttp attaches one once the server responds with data.
		myorderList = (ListView) findViewById(R.id.myorder_listview);
		
	}

	/**
	 * 获取订单列表
	 */
	private void orderHttp() {
		try {
			// Without a network the request is skipped and the waiting dialog is closed, so the
			// list keeps whatever it showed before.
			if (!CommonUtils.isNetworkAvailable(MyOrderActivity.this)) {
				Toast.makeText(MyOrderActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {
				// Builds the request body {"appid": ..., "user": [{"username": ...}],
				// "checkString": ...} from the user name stored in MainApplication.
				UserEntity userEntity = new UserEntity(MainApplication.getMainApplication().getUsername());
				List<Object> user = new ArrayList<Object>();
				Map<String, Object> username = new HashMap<String, Object>();
				username.put("username", userEntity.getUsername());
				user.add(username);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appid", userEntity.getAppid());
				map.put("user", user);
				// The check string input is the appid followed by the username, URL-encoded as
				// UTF-8; for appid "a1" and user "bob" it is "a1bob", while a space would become
				// "+".
				String str = URLEncoder.encode(userEntity.getAppid()
						+ userEntity.getUsername(), "UTF-8");
				map.put("checkString", userEntity.getCheckString(str));
				StringWriter stra = new StringWriter();
				// Kept in a field because the response callback below reads the mapper to parse
				// the reply.
				mapper = new ObjectMapper();
				mapper.writeValue(stra, map);
				RequestParams params = new RequestParams();
				// The writer holding the serialized JSON is sent as the single form field
				// parameterJson to orderList.action.
				params.put("parameterJson", stra);
				HttpUtil.post("orderList.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								Log.d(TAG, response.toString());
								pDialog.dismiss();
								try {
									// The reply is first read as ResutEntity only to test its data
									// field; the typed order list is parsed in a second pass.
									ResutEntity entity = mapper.readValue(
											response.toString(), ResutEntity.class);
									// An empty or null data value means no orders, and offers a
									// dialog linking to PlaceOrderActivity.
									if (entity.getData() != null && !entity.getData().toString().equals("")) {
										final MyOrderResutEntity resutEntity = mapper
												.readValue(response.toString(),
														MyOrderResutEntity.class);
											mAdpater = new MyorderAdpater(
													MyOrderActivity.this,
													resutEntity.getData());
											myorderList.setAdapter(mAdpater);
											myorderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> arg0,
														View arg1, int arg2, long arg3) {
													Intent xiangqingIntent = new Intent(
															MyOrderActivity.this,
															OrderDetailsActivity.class);
													// arg2 is the tapped row, which indexes the same
													// data list the adapter was built from; its shipping
													// note code is passed as QUERY_CODE.
													xiangqingIntent.putExtra(
															"QUERY_CODE",
															resutEntity.getData()
																	.get(arg2)
																	.getShippingnoteCode());
													startActivity(xiangqingIntent);
												}
											});
									} else {
										String str = "您当前没有订单,点击";
										String join_str = "添加订单";
										final Dialog joinDialog = new Dialog(MyOrderActivity.this,
												R.style.dialog);
										joinDialog
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										joinDialog
												.setContentView(R.layout.registerdialog);
										// The empty-orders dialog can be dismissed with back,
										// leaving an empty list on screen.
										joinDialog.setCancelable(true);
										TextView str_text = (TextView) joinDialog
												.findViewById(R.id.register_dialog_str);
										str_text.setText(str);
										Button join = (Button) joinDialog
												.findViewById(R.id.register_dialog_join);
										join.setText(join_str);
										join.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												joinDialog.dismiss();
												Intent joinIntent = new Intent(
														MyOrderActivity.this,
														PlaceOrderActivity.class);
												startActivity(joinIntent);
											}
										});
										joinDialog.show();
									}
								} catch (Exception e) {
									// Parse or view errors are only printed, and the list stays as
									// it was.
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(MyOrderActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onFinish() {
								// Called after either success or failure, so the waiting dialog
								// also closes when the request fails.
								pDialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			// Catches errors raised while building the request, such as those from URL encoding or
			// JSON serialization, and sends nothing.
			e.printStackTrace();
		}
	}

}
