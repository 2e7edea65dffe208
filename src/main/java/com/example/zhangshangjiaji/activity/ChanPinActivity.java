/*
 * Shows the product list and opens a product's detail screen. onCreate shows the progress dialog
 * before initView, because initView starts chanpinHttp at once. The request carries only appid and
 * a checkString derived from it, posted to productList.action. The reply is parsed into
 * ChanpinResutEntity, whose data list feeds a ChanpinAdapater, and tapping a row sends the
 * matching item to ChanPinDetailsActivity under the extra "CHANPIN".
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.ChanpinAdapater;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.ChanpinResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChanPinActivity extends BaseActivity {
	private ProgressDialog pDialog;
	private ListView chanpinlist;
	private final String TAG = "ChanPinActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanpin);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		initView();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_chanpin:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back_chanpin);
		back.setOnClickListener(this);
		chanpinlist = (ListView) findViewById(R.id.chanpin_listview);
		chanpinHttp();

	}

	private void chanpinHttp() {
		try {
			// When offline, no callback will close the dialog shown in onCreate, so it is
			// dismissed here.
			if (!CommonUtils.isNetworkAvailable(ChanPinActivity.this)) {
				Toast.makeText(ChanPinActivity.this, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
				return;
			}
			UserEntity userEntity = new UserEntity();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", userEntity.getAppid());
			// With no user fields, the check input is the appid alone, URL-encoded as UTF-8; for
			// example, "A" stays "A".
			String str = userEntity.getAppid();
			str = URLEncoder.encode(str, "UTF-8").toString();
			map.put("checkString", userEntity.getCheckString(str));
			StringWriter stra = new StringWriter();
			ObjectMapper mapper = new ObjectMapper();
			mapper.writeValue(stra, map);
			Log.d(TAG, stra.toString());
			RequestParams params = new RequestParams();
			params.put("parameterJson", stra);
			HttpUtil.post("productList.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d(TAG, response.toString());
							pDialog.dismiss();
							try {
								// Declared final so the item listener below can read the same
								// parsed list when a row is tapped.
								final ChanpinResutEntity resutEntity = mapper
										.readValue(response.toString(),
												ChanpinResutEntity.class);
								ChanpinAdapater mAdpater = new ChanpinAdapater(
										ChanPinActivity.this,
										resutEntity.getData());
								chanpinlist.setAdapter(mAdpater);
								// The listener is attached only after a successful parse; if
								// parsing fails, no adapter is set and the list stays empty.
								chanpinlist
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent favourableIntent = new Intent(
														ChanPinActivity.this,
														ChanPinDetailsActivity.class);
												Bundle bundle = new Bundle();
												// The click position indexes the same data list
												// handed to the adapter. putSerializable requires
												// the element type to be Serializable so the detail
												// screen can read it back from the extras.
												bundle.putSerializable(
														"CHANPIN",
														resutEntity
																.getData()
																.get(position));
												favourableIntent
														.putExtras(bundle);
												startActivity(favourableIntent);
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// A failure only shows a message; the list stays empty and onFinish
							// closes the dialog.
							Toast.makeText(ChanPinActivity.this, "请检查网络",
									Toast.LENGTH_SHORT).show();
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
