/*
 * Lists the user's shipping addresses. Each onResume rebuilds the layout, shows a progress dialog
 * and posts appid, username and a check string to getAddressBook.action. When no data comes back,
 * the callback offers a dialog leading to FaHuoDiZhiBuAddActivity. Otherwise it fills the header
 * TextViews and app's default-address setters from the first entry and hands the whole list to
 * FaHuoDiZhiAdapter. Because loading sits in onResume, coming back from the add screen reloads the
 * list; pDialog and mapper are shared between the request code and its callbacks.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.FaHuoDiZhiAdapter;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.DiZhiBuResutEntity;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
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

public class FaHuoDiZhiBuActivity extends BaseActivity {
	private FaHuoDiZhiAdapter mAdpater;
	/**
	 * Assigned in dizhibuHttp before the request is posted; the success callback reuses it to
	 * parse the response.
	 */
	private ObjectMapper mapper;
	private ProgressDialog pDialog;
	private ListView fahuodizhiList;

	private final String TAG = "FaHuoDiZhiBuActivity";

	/**
	 * Header views for the first returned address: assigned in initView and written only by the
	 * success callback.
	 */
	private TextView name;
	private TextView shouji;
	private TextView dianhua;
	private TextView dizhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getMainApplication().addActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Inflating here rather than in onCreate gives a fresh view tree and a new progress dialog
		// on every resume, each followed by a new request.
		setContentView(R.layout.fahuodizhibu);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		
		Log.d(TAG, "onResume");
		
		fahuodizhiList = (ListView) findViewById(R.id.fahuodizhi_listview);
		// The request is started before initView, but the callback writes to the TextViews that
		// initView assigns, so initView must keep running in this same method before any response
		// is handled.
		dizhibuHttp();

		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_fahuodizhibu:
			finish();
			break;

		// Opens the add screen with the dialog_enter animation. No result comes back; the list
		// refreshes through onResume when this screen returns to the front.
		case R.id.fahuodizhibu_add_btn:
			Intent intent = new Intent(this, FaHuoDiZhiBuAddActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.dialog_enter, 0);
			break;
		default:
			break;
		}
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back_fahuodizhibu);
		back.setOnClickListener(this);
		ImageButton add = (ImageButton) findViewById(R.id.fahuodizhibu_add_btn);
		add.setOnClickListener(this);
		name = (TextView) findViewById(R.id.fahuodizhibu_dizhi_name);
		shouji = (TextView) findViewById(R.id.fahuodizhibu_dizhi_shouji);
		dianhua = (TextView) findViewById(R.id.fahuodizhibu_dizhi_dianhua);
		dizhi = (TextView) findViewById(R.id.fahuodizhibu_dizhi_str);

	}

	/***********************************************************************
	 **************************** 地址簿请求网络接口*****************************
	 **********************************************************************/
	private void dizhibuHttp() {

		try {
			if (!CommonUtils.isNetworkAvailable(FaHuoDiZhiBuActivity.this)) {
				Toast.makeText(FaHuoDiZhiBuActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {
				// Body shape is {appid, user: [{username}], checkString, page: "0"}, where user is
				// a one-element list holding a map.
				UserEntity userEntity = new UserEntity(MainApplication
						.getMainApplication().getUsername());
				List list = new ArrayList();
				Map user = new HashMap();

				user.put("username", userEntity.getUsername());
				list.add(user);

				Map map = new HashMap();
				map.put("appid", userEntity.getAppid());
				map.put("user", list);

				// The check string input is appid + username + 0, URL-encoded as UTF-8, and the
				// trailing 0 matches the page value sent below. For appid A1 and username user1
				// the input is A1user10.
				String appidanduser = URLEncoder.encode(
						userEntity.getAppid() + userEntity.getUsername() + 0,
						"UTF-8").toString();

				map.put("checkString", userEntity.getCheckString(appidanduser));
				map.put("page", "0");

				StringWriter stra = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(stra, map);

				RequestParams params = new RequestParams();
				// The serialized JSON is sent as the single form field parameterJson.
				params.put("parameterJson", stra);
				Log.d(TAG, stra.toString());
				HttpUtil.post("getAddressBook.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								pDialog.dismiss();
								try {
									// The response is parsed twice: first generically to test
									// whether data is null or empty, then as DiZhiBuResutEntity to
									// read typed entries.
									ResutEntity entity = mapper.readValue(
											response.toString(),
											ResutEntity.class);
									// 取出data的值判断是否为空
									if (entity.getData() == null
											|| entity.getData().toString()
													.equals("")) {

										String str = "您当前没有地址,点击";
										String join_str = "添加地址";

										// An empty address book gets a cancellable, untitled
										// dialog whose button closes it and opens the add screen.
										final Dialog joinDialog = new Dialog(
												FaHuoDiZhiBuActivity.this,
												R.style.dialog);
										joinDialog
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										joinDialog
												.setContentView(R.layout.registerdialog);
										joinDialog.setCancelable(true);

										TextView str_text = (TextView) joinDialog
												.findViewById(R.id.register_dialog_str);
										str_text.setText(str);
										Button join = (Button) joinDialog
												.findViewById(R.id.register_dialog_join);
										join.setText(join_str);
										join.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												joinDialog.dismiss();
												Intent intent = new Intent(
														FaHuoDiZhiBuActivity.this,
														FaHuoDiZhiBuAddActivity.class);
												startActivity(intent);
												overridePendingTransition(
														R.anim.dialog_enter, 0);
											}
										});
										joinDialog.show();
									} else {

										DiZhiBuResutEntity diZhiBuResutEntity = mapper.readValue(
												response.toString(),
												DiZhiBuResutEntity.class);

										// Only status 0000 updates the views; any other status
										// leaves the screen unchanged and shows no message.
										if (diZhiBuResutEntity.getStatus()
												.equals("0000")) {
											// The first entry fills the header views and is also
											// passed to app's setDefault_ setters for name,
											// mobile, telephone and address.
											name.setText(diZhiBuResutEntity
													.getData().get(0).getName());
											shouji.setText(diZhiBuResutEntity
													.getData().get(0)
													.getMobile());
											dianhua.setText(diZhiBuResutEntity
													.getData().get(0)
													.getTelephone());
											dizhi.setText(diZhiBuResutEntity
													.getData().get(0)
													.getAddress());
											app.setDefault_address(diZhiBuResutEntity
													.getData().get(0)
													.getAddress());
											app.setDefault_phone(diZhiBuResutEntity
													.getData().get(0)
													.getMobile());
											app.setDefault_name(diZhiBuResutEntity
													.getData().get(0).getName());
											app.setDefault_dianhua(diZhiBuResutEntity
													.getData().get(0)
													.getTelephone());
											mAdpater = new FaHuoDiZhiAdapter(
													FaHuoDiZhiBuActivity.this,
													diZhiBuResutEntity.getData());
											fahuodizhiList.setAdapter(mAdpater);
										}
									}
								} catch (Exception e) {
									// Parse errors or unexpected shapes end here with a no-data
									// toast; the dialog was already dismissed at the top of
									// onSuccess.
									e.printStackTrace();
									Toast.makeText(FaHuoDiZhiBuActivity.this, "没请求到数据", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								// A failed request only shows a toast; onFinish still closes the
								// progress dialog afterwards.
								Toast.makeText(FaHuoDiZhiBuActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onFinish() {
								// Runs after both success and failure, so the dialog closes once
								// each request completes.
								pDialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			// Errors while building or encoding the request are only logged.
			e.printStackTrace();
		}
	}

}
