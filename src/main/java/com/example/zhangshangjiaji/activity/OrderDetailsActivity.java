/*
 * Fetches one shipping order from the server by its code and shows its fields in read-only text
 * views. onCreate shows a progress dialog first, then initView reads the order code from the
 * "QUERY_CODE" intent extra, binds the views and calls detailsHttp. detailsHttp serializes a
 * request map to JSON, posts it as parameterJson to orderDetail.action, and the response handler
 * parses the reply with the same mapper field and fills each view. The dialog is dismissed when
 * the device is offline, on success, and again in onFinish.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.OrderDetailEntity;
import com.example.zhangshangjiaji.entity.OrderDetailResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.Util;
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

public class OrderDetailsActivity extends BaseActivity {

	private final String TAG = "OrderDetailsActivity";
	private ProgressDialog pDialog;
	/**
	 * Read from the intent in initView before detailsHttp runs; if the extra is absent this stays
	 * null and is sent as null.
	 */
	private String queryordercode;
	private TextView dingdanhao, xiadanriqi, yingtihuoriqi, city, xiadanren,
			kehuixingming, dianhua, shouji, jiedanzhuangtai, zhuangtaishijian;
	/**
	 * Assigned in detailsHttp before the post, so the response callback that reuses it always
	 * finds it set.
	 */
	private ObjectMapper mapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		MainApplication.getMainApplication().addActivity(this);
		pDialog = new ProgressDialog(OrderDetailsActivity.this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		// Shown before initView so it already covers the request that initView starts at its end.
		pDialog.show();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_orderdetails:
			finish();
			break;

		default:
			break;
		}
	}

	private void initView() {
		queryordercode = getIntent().getStringExtra("QUERY_CODE");
		Button back = (Button) findViewById(R.id.back_orderdetails);
		back.setOnClickListener(this);

		dingdanhao = (TextView) findViewById(R.id.orderdetails_dingdanhao);
		xiadanriqi = (TextView) findViewById(R.id.orderdetails_xiadanriqi);
		yingtihuoriqi = (TextView) findViewById(R.id.orderdetails_yingtihuoriqi);
		city = (TextView) findViewById(R.id.orderdetails_city);
		xiadanren = (TextView) findViewById(R.id.orderdetails_order_people);
		kehuixingming = (TextView) findViewById(R.id.orderdetails_clientele_number);
		dianhua = (TextView) findViewById(R.id.orderdetails_telephone);
		shouji = (TextView) findViewById(R.id.orderdetails_phone);
		jiedanzhuangtai = (TextView) findViewById(R.id.orderdetails_goods_state);
		zhuangtaishijian = (TextView) findViewById(R.id.orderdetails_state_date);
		detailsHttp();
	}

	private void detailsHttp() {
		try {
			// Offline: only a toast and the dialog is dismissed; no request is made.
			if (!CommonUtils.isNetworkAvailable(OrderDetailsActivity.this)) {
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {
				UserEntity userEntity = new UserEntity(MainApplication
						.getMainApplication().getUsername(), MainApplication
						.getMainApplication().getPassword());
				// user is a list of two single-key maps, so it serializes as an array of objects,
				// e.g. [{"username":"u"},{"shippingnoteCode":"c"}], not as one object.
				List<Object> user = new ArrayList<Object>();
				Map<String, Object> username = new HashMap<String, Object>();
				Map<String, Object> shippingnoteCode = new HashMap<String, Object>();
				username.put("username", userEntity.getUsername());
				shippingnoteCode.put("shippingnoteCode", queryordercode);
				user.add(username);
				user.add(shippingnoteCode);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appid", userEntity.getAppid());
				map.put("user", user);
				// The check string is computed over appid, username and order code
				String checkString = URLEncoder.encode(
						userEntity.getAppid() + userEntity.getUsername()+queryordercode, "UTF-8")
						.toString();
				// The URL-encoded concatenation is passed through UserEntity.getCheckString and
				// its result is what the server receives.
				map.put("checkString", userEntity.getCheckString(checkString));

				StringWriter sw = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(sw, map);
				Log.d(TAG, sw + "=====  "+queryordercode);
				RequestParams params = new RequestParams();
				// The whole JSON text travels as the single form parameter parameterJson.
				params.put("parameterJson", sw);
				HttpUtil.post("orderDetail.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								pDialog.dismiss();
								try {
									// A parse failure, or data being null (NullPointerException on
									// the first getter), lands in the catch below and shows a
									// toast instead of partial data.
									OrderDetailResutEntity resutEntity = mapper
											.readValue(response.toString(),
													OrderDetailResutEntity.class);
									OrderDetailEntity orderentity = resutEntity.getData();
									dingdanhao.setText(orderentity.getShippingnoteCode());
									xiadanriqi.setText(orderentity.getCretedtime());
									yingtihuoriqi.setText(orderentity.getPickupTime());
									city.setText(orderentity.getCity());
									xiadanren.setText(orderentity.getShipperName());
									kehuixingming.setText(orderentity.getName());
									dianhua.setText(orderentity.getTelephone());
									shouji.setText(orderentity.getMobile());
									// The raw state value is turned into display text by
									// Util.getState rather than shown as is.
									jiedanzhuangtai.setText(Util.getUtil().getState(orderentity.getState()));
									zhuangtaishijian.setText(orderentity.getStateDate());
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(OrderDetailsActivity.this, "没请求到数据", Toast.LENGTH_SHORT).show();
								}
							}
							
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(OrderDetailsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable, errorResponse);
							}
							@Override
							public void onFinish() {
								// Runs after both success and failure, so the dialog closes even
								// when onSuccess is never reached.
								pDialog.dismiss();
							}

						});
			}
		} catch (Exception e) {
			// Encoding or serialization errors are only printed; in that case no request is sent.
			e.printStackTrace();
		}
	}
}
