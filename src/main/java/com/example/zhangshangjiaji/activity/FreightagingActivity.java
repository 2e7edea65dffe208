/*
 * Lets the user choose an origin and a destination city, then fetches the freight rates and
 * transit times for that route and shows them. The two city labels open SelectCityActivity and are
 * refilled from MainApplication's start and end city on every resume. The query button checks both
 * labels, shows a progress dialog and calls queryHttp. The reply is parsed with the mapper field,
 * then fills the distance and route labels and the tariff list. initView must run in onCreate
 * before any click, because the query callback writes into the views it looks up.
 */
package com.example.zhangshangjiaji.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.FreightagingAdpater;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.YunJiaEntity;
import com.example.zhangshangjiaji.entity.YunJiaResutEntity;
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
 * 运价时效界面
 * 
 */
public class FreightagingActivity extends BaseActivity {

	private TextView fahuo_str;// 发货城市
	private TextView daohuo_str;// 到货城市
	private ListView freightagingList;
	private FreightagingAdpater mAdpater;
	private ProgressDialog pDialog;
	private TextView startcity;
	private TextView startcity_str;
	private TextView licheng;
	private RelativeLayout where_box;
	/**
	 * Created in queryHttp just before the request is posted and reused by the response callback,
	 * so it is set by the time onSuccess parses the reply.
	 */
	private ObjectMapper mapper;
	private final String TAG = "FreightagingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freightaging);
		MainApplication.getMainApplication().addActivity(this);
	
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The city labels are looked up and refilled here, not in initView, so they show
		// MainApplication's stored cities each time the screen comes back to the front.
		// HomeActivity sets both stored values to 请输入, which is what shows until a city is stored.
		fahuo_str = (TextView) findViewById(R.id.freightaging_fahuochengshi);
		fahuo_str.setOnClickListener(this);
		daohuo_str = (TextView) findViewById(R.id.freightaging_shouhuochengshi);
		daohuo_str.setOnClickListener(this);
		fahuo_str.setText(MainApplication.getMainApplication().getStartcity());
		daohuo_str.setText(MainApplication.getMainApplication().getEndcity());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_freightaging:
			finish();
			break;
		case R.id.freightaging_fahuochengshi:
			Intent fahuoIntent = new Intent(this, SelectCityActivity.class);
			// The CITY extra tells SelectCityActivity which end of the route is being chosen:
			// START_CITY here, END_CITY for the destination below.
			fahuoIntent.putExtra("CITY", "START_CITY");
			startActivity(fahuoIntent);
			break;
		case R.id.freightaging_shouhuochengshi:
			Intent daohuoIntent = new Intent(this, SelectCityActivity.class);
			daohuoIntent.putExtra("CITY", "END_CITY");
			startActivity(daohuoIntent);
			break;
		case R.id.freightaging_jiaohuan_btn:
			// Only the displayed text is swapped and MainApplication's stored cities are
			// untouched, so the next onResume restores the stored order.
			String one = fahuo_str.getText().toString();
			String two = daohuo_str.getText().toString();
			daohuo_str.setText(one);
			fahuo_str.setText(two);
			break;
		case R.id.freightaging_chaxun_btn:
			// A label passes only if its trimmed text is neither empty nor 请输入, the placeholder
			// shown before a city is chosen. The origin is checked first, so with both unset only
			// the origin message appears.
			if ((!fahuo_str
					.getText().toString().trim().equals(""))
					&& (fahuo_str.getText().toString() != null)
					&& (!fahuo_str.getText().toString().trim()
							.equals("请输入"))) {
				if (!daohuo_str.getText().toString().trim().equals("")
						&& daohuo_str.getText().toString() != null
						&& !daohuo_str.getText().toString().trim()
								.equals("请输入")) {
					pDialog = new ProgressDialog(this);
					pDialog.setMessage("请稍后...");
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.show();
					queryHttp();
				} else {
					Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请选择发货城市", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the three buttons are wired here; the route labels, where_box and the list are kept for
	 * the query callback, which makes where_box and the list visible after a successful result.
	 */
	private void initView() {
		Button back = (Button) findViewById(R.id.back_freightaging);
		back.setOnClickListener(FreightagingActivity.this);
		Button jiaohuan = (Button) findViewById(R.id.freightaging_jiaohuan_btn);
		jiaohuan.setOnClickListener(FreightagingActivity.this);
		Button query = (Button) findViewById(R.id.freightaging_chaxun_btn);
		query.setOnClickListener(FreightagingActivity.this);
		startcity = (TextView) findViewById(R.id.freightaging_where_startcity);
		startcity_str = (TextView) findViewById(R.id.freightaging_where_startcity_str);
		licheng = (TextView) findViewById(R.id.freightaging_where_licheng);
		where_box = (RelativeLayout) findViewById(R.id.freightaging_where);
		freightagingList = (ListView) findViewById(R.id.freightaging_listview);
	}
	
	/**
	 * 查询网络请求
	 */
	private void queryHttp() {
		try {
			if (!CommonUtils.isNetworkAvailable(FreightagingActivity.this)) {
				Toast.makeText(FreightagingActivity.this, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {
				// 设置请求参数
				List<Object> parameter = new ArrayList<Object>();
				// Builds a list of one single-key map per city, in origin-then-destination order.
				// For origin X and destination Y the JSON becomes
				// {"parameter":[{"startCity":"X"},{"endCity":"Y"}]}.
				Map<String, Object> startCity = new HashMap<String, Object>();
				String fahuo_stri_s = fahuo_str.getText().toString().trim();
				startCity.put("startCity", fahuo_stri_s);
				parameter.add(startCity);
				Map<String, Object> endCity = new HashMap<String, Object>();
				String daohuo_str_s = daohuo_str.getText().toString().trim();
				endCity.put("endCity", daohuo_str_s);
				parameter.add(endCity);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parameter", parameter);
				// 将Map数据转换为json格式的字符串
				StringWriter stra = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(stra, map);
				Log.d(TAG, stra.toString());
				RequestParams params = new RequestParams();
				// The JSON is sent as the form field parameterJson of the POST to
				// findTariff.action.
				params.put("parameterJson", stra);
				HttpUtil.post("findTariff.action", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								pDialog.dismiss();
								try {
									// The reply is read twice: first as ResutEntity to see whether
									// data is present, then, only if it is, as YunJiaResutEntity
									// to get typed route data, where status 0000 marks success.
									ResutEntity entity = mapper.readValue(
											response.toString(), ResutEntity.class);
									// Null or empty data shows the server's msg instead of results.
									if (entity.getData() != null && !entity.getData().toString().equals("")) {
										YunJiaResutEntity resutEntity = mapper
												.readValue(
														response.toString(),
														YunJiaResutEntity.class);
										if (resutEntity.getStatus().equals(
												"0000")) {
											where_box.setVisibility(View.VISIBLE);
											freightagingList
													.setVisibility(View.VISIBLE);
											// Only the first element of data is shown; an empty
											// list throws here and the catch shows 查询失败.
											YunJiaEntity yunJiaEntity = resutEntity
													.getData().get(0);
											licheng.setText(yunJiaEntity
													.getDistance());
											startcity.setText(yunJiaEntity
													.getCityRouteItem());
											startcity_str.setText(yunJiaEntity
													.getOrgRouteItem());
											mAdpater = new FreightagingAdpater(
													FreightagingActivity.this,
													yunJiaEntity.getTariffs());
											freightagingList
													.setAdapter(mAdpater);
										} else {
											Toast.makeText(
													FreightagingActivity.this,
													"查询失败", Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										Toast.makeText(
												FreightagingActivity.this,
												entity.getMsg(), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(FreightagingActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
								}
							}

							// The dialog is not closed here because onFinish does that after
							// either outcome.
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(FreightagingActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onFinish() {
								// Runs after success or failure, so the dialog also closes when
								// onFailure fires; dismissing it again after onSuccess has no
								// further effect.
								pDialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
