/*
 * Lists the current promotions on a screen that requests them as soon as it is created. A progress
 * dialog is shown while an appid-plus-check-string request is posted to "activityList.action". The
 * reply is parsed into FavourableResutEntity and its data list is bound to the ListView. Tapping a
 * row opens the details screen with that item, and the back button finishes the screen.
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
import com.example.zhangshangjiaji.adapter.FavourableAdpater;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.FavourableResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 优惠活动
 */
public class FavourableActivity extends BaseActivity{
	private final String TAG = "FavourableActivity";
	private ProgressDialog pDialog;
	/**
	 * Created in favourableHttp and read again in the success callback to parse the reply.
	 */
	private ObjectMapper mapper;
	private ListView favourableList;
	private FavourableAdpater mAdpater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourable_activity);
		MainApplication.getMainApplication().addActivity(this);
		// The dialog is shown before initView starts the request. It is closed by the offline
		// branch, onSuccess or onFinish.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		initView();
	}
	/**
	 * Receives clicks because the back button registers this activity as its listener in initView.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.back_favourable:
			finish();
			break;
		default:break;
		}
	}
	/** 初始化视图*/
	private void initView() {
		Button back = (Button) findViewById(R.id.back_favourable);
		back.setOnClickListener(this);
		favourableList=(ListView) findViewById(R.id.favourable_listview);
		favourableHttp();
	}
	/** 优惠活动网络请求*/
	private void favourableHttp() {
		try {
			if (!(CommonUtils
					.isNetworkAvailable(FavourableActivity.this))) {
				Toast.makeText(FavourableActivity.this, "请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				pDialog.dismiss();
			} else {
				// Only the appid is signed here: its URL-encoded text is the whole input to
				// getCheckString.
				UserEntity userEntity = new UserEntity();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appid",userEntity.getAppid());
				String str = URLEncoder.encode(userEntity.getAppid(), "UTF-8").toString();
				map.put("checkString", userEntity.getCheckString(str));
				final StringWriter stra=new StringWriter();
				mapper=new ObjectMapper();
				mapper.writeValue(stra, map);
				Log.d(TAG, stra.toString());
				RequestParams params=new RequestParams();
				params.put("parameterJson",stra);
				HttpUtil.post("activityList.action",params , new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						pDialog.dismiss();
						try{
							// The replacements work on the JSON text, where the closing tag and
							// line break appear escaped. This is why the second pattern carries
							// backslashes before "/", "r" and "n".
							String data=response.toString().replace("<p>","").replace("<\\/p>\\r\\n", "");
							Log.d(TAG, "==data==" + data);
							// Declared final so the item listener can fetch the tapped row's
							// entity from the same data list by position arg2.
							final FavourableResutEntity	resutEntity = mapper.readValue(data, FavourableResutEntity.class);
							mAdpater=new FavourableAdpater(FavourableActivity.this, resutEntity.getData());
							favourableList.setAdapter(mAdpater);
							favourableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) 
								{
									Intent favourableIntent=new Intent(FavourableActivity.this,FavouurableDetailsActivity.class);
									Bundle bundle=new Bundle();
									// The details screen reads this Serializable item back under
									// the same "FAVOURABLE" key.
									bundle.putSerializable("FAVOURABLE", resutEntity.getData().get(arg2));
									favourableIntent.putExtras(bundle);
									startActivity(favourableIntent);
								}
							});
						}catch (Exception e) {
							e.printStackTrace();
							// A parse failure leaves the list without an adapter and only shows a
							// toast.
							Toast.makeText(FavourableActivity.this, "没请求到数据", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(FavourableActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}
					@Override
					public void onFinish() {
						pDialog.dismiss();
					}
					
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
