/*
 * Collects a pickup order (city, customer name, telephone, mobile, pickup date, address) and
 * submits it to the server. Fields start from the application's stored defaults, and when GPS is
 * on a location client fills the city as locations arrive. Submitting checks that every field is
 * non-empty and that the address holds at least three place keywords, then shows a progress dialog
 * and calls placeorderHttp, which posts JSON to addOrder.action. On status "0000" a dialog offers
 * to open OrderDetailsActivity for the new order's shipping note code. The location client is
 * stopped in onDestroy.
 */
package com.example.zhangshangjiaji.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.MapDataResutEntity;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.Util;
import com.example.zhangshangjiaji.util.baidumap.MyLocationListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class PlaceOrderActivity extends BaseActivity {

	private final String TAG = "PlaceOrderActivity";
	/**
	 * Cached application object; initView reads the default name, phones and address from it.
	 */
	private MainApplication app;
	private EditText city_text, kehumingcheng, dianhua, shouji, dizhi;
	private TextView riqi;
	/**
	 * Filled from the current time in seletDateScore; year, month and day seed the date picker.
	 */
	private int year, monthOfYear, dayOfMonth, hourOfDay, minute;
	private long timeinMillis;
	/**
	 * Created anew on each valid submit, before placeorderHttp, which with its callbacks dismisses
	 * it.
	 */
	private ProgressDialog pDialog;
	private ObjectMapper mapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_order);
		app = MainApplication.getMainApplication();
		app.addActivity(this);

		// The dialog does not block: initView runs right after show, so its own GPS check sees the
		// state from before the user acts on this dialog.
		if (!Util.isOpenGps(PlaceOrderActivity.this)) {

			AlertDialog.Builder build = new AlertDialog.Builder(PlaceOrderActivity.this);
			build.setTitle("GPS");
			build.setMessage("设置打开GPS");
			build.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					Util.openSetGPS(PlaceOrderActivity.this);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			build.show();
		}
		initView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_place:
			finish();
			break;
		case R.id.place_tihuariqi:
			// Opens the date picker, whose callback writes the chosen date into riqi.
			seletDateScore(this);
			break;

		case R.id.placte_querenxiadang_btn:
			// Values are trimmed; the checks below run in order and the first empty field shows
			// its toast and returns without submitting.
			String city = city_text.getText().toString().trim();
			String kehuxingming = kehumingcheng.getText().toString().trim();
			String dianhuaphone = dianhua.getText().toString().trim();
			String shoujiphone = shouji.getText().toString().trim();
			String tihuoriqi = riqi.getText().toString().trim();
			String tihuodizhi = dizhi.getText().toString().trim();

			if (TextUtils.isEmpty(city)) {
				Toast.makeText(PlaceOrderActivity.this, "请输入城市信息", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(kehuxingming)) {
				Toast.makeText(PlaceOrderActivity.this, "请输入客户姓名",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(dianhuaphone)) {
				Toast.makeText(PlaceOrderActivity.this, "请输入电话号码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(shoujiphone)) {
				Toast.makeText(PlaceOrderActivity.this, "请输手机号码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(tihuoriqi)) {
				Toast.makeText(PlaceOrderActivity.this, "请选择日期",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(tihuodizhi)) {
				Toast.makeText(PlaceOrderActivity.this, "请输入提货地址",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String[] address = { "省", "市", "县", "区", "镇", "乡", "村", "路", "街",
					"弄", "巷", "号" };

			// At least three distinct keywords must appear, e.g. "X市Y区Z路" has 市, 区 and 路 and
			// passes, while "X市Y区" has two and is rejected.
			if (ContaninsValue(address, tihuodizhi) < 3) {
				Toast.makeText(PlaceOrderActivity.this,
						"地址中包含省,市,县,区,镇,乡,村,路,街,弄,巷,号,中的至少三个关键字",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Shown before the request so it stays up until onFinish or the offline branch
			// dismisses it.
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("请稍后...");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			placeorderHttp();
			break;
		}
	}

	// Counts how many of the given keywords occur in the text
	private int ContaninsValue(String[] keywords, String text) {
		// Each keyword counts once however often it occurs, e.g. text "市市区" with keywords 市 and 区
		// gives 2; text must be non-null, and a null keyword array gives 0.
		int count = 0;
		if (keywords != null) {
			for (int i = 0; i < keywords.length; i++) {
				if (text.contains(keywords[i])) {
					count++;
				}
			}
			return count;
		} else {
			return 0;
		}
	}

	/**
	 * Opens a styled date picker preset to today and writes the picked date into riqi as
	 * zero-padded year-MM-DD.
	 */
	public void seletDateScore(Context context) {
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		timeinMillis = calendar.getTimeInMillis();
		Log.i("info", "===year=" + year + ";monthOfYear=" + monthOfYear
				+ ";dayOfMonth=" + dayOfMonth + "calendar.getTimeInMillis()="
				+ timeinMillis);
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				R.style.mydialog, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String stringMonth = "";
						String stringDay = "";
						Log.i("info", "日期：" + year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
						// Calendar months start at 0, so one is added; e.g. monthOfYear 2 and
						// dayOfMonth 5 become "03" and "05", giving "year-03-05".
						int i_month = monthOfYear + 1;

						if (i_month <= 9) {
							stringMonth = "0" + i_month;
						} else {
							stringMonth = i_month + "";
						}
						if (dayOfMonth <= 9) {
							stringDay = "0" + dayOfMonth;
						} else {
							stringDay = dayOfMonth + "";
						}
						String score_date = year + "-" + stringMonth + "-"
								+ stringDay;
						riqi.setText(score_date);
					}
				}, year, monthOfYear, dayOfMonth);
		// An explicit negative button that just closes the picker, leaving riqi unchanged.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		datePickerDialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client exists only if GPS was on when initView ran, hence the null check.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back_place);
		back.setOnClickListener(this);

		Button xiadang = (Button) findViewById(R.id.placte_querenxiadang_btn);
		xiadang.setOnClickListener(this);
		city_text = (EditText) findViewById(R.id.place_city);
		kehumingcheng = (EditText) findViewById(R.id.place_kehuxingming);
		dianhua = (EditText) findViewById(R.id.place_dianhua);
		shouji = (EditText) findViewById(R.id.place_shouji);
		riqi = (TextView) findViewById(R.id.place_tihuariqi);
		riqi.setOnClickListener(this);
		dizhi = (EditText) findViewById(R.id.place_tihuodizhi);
		// Each stored default is copied in only when non-empty, so blank defaults leave the field
		// empty for the user.
		if (!TextUtils.isEmpty(app.getDefault_address())) {
			dizhi.setText(app.getDefault_address());
		}
		if (!TextUtils.isEmpty(app.getDefault_phone())) {
			shouji.setText(app.getDefault_phone());
		}
		if (!TextUtils.isEmpty(app.getDefault_name())) {
			kehumingcheng.setText(app.getDefault_name());
		}
		if (!TextUtils.isEmpty(app.getDefault_dianhua())) {
			dianhua.setText(app.getDefault_dianhua());
		}
		Log.i("info", "=========Util.isOpenGps(this)="
				+ Util.isOpenGps(PlaceOrderActivity.this));
		// The location client is created and started only when GPS is on at this moment.
		if (Util.isOpenGps(PlaceOrderActivity.this)) {
			mLocationClient = new LocationClient(getApplicationContext()); 
			mLocationClient
					.registerLocationListener(new MyLocationListener() { 
						@Override
						public void onReceiveLocation(BDLocation location) {
							// Every delivered location overwrites city_text, including anything
							// the user typed.
							if (location != null) {
								Log.i("info",
										"=========city=" + location.getCity());
								city_text.setText(location.getCity());
							}
						}
					});
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); 
			option.setCoorType("bd09ll"); 
			// 3600000 ms, i.e. one location request per hour after the first.
			option.setScanSpan(3600000);
			// Address data is requested so that location.getCity in the listener has a value.
			option.setIsNeedAddress(true); 
			option.setNeedDeviceDirect(true); 
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	/**
	 * Started in initView when GPS is on, stopped in onDestroy.
	 */
	public LocationClient mLocationClient = null;

	private void placeorderHttp() {
		try {
			// Offline: a toast and the dialog is dismissed; nothing is posted.
			if (!CommonUtils.isNetworkAvailable(PlaceOrderActivity.this)) {
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {
				UserEntity userEntity = new UserEntity(MainApplication
						.getMainApplication().getUsername());

				// A list of single-key maps in the order username, name, city, telephone, mobile,
				// pickupTime, address; the list keeps this order in the JSON array.
				List<Object> shippingNote = new ArrayList<Object>();
				Map<String, Object> username = new HashMap<String, Object>();
				username.put("username", userEntity.getUsername());
				shippingNote.add(username);
				Map<String, Object> clientele_name = new HashMap<String, Object>();
				clientele_name.put("name", kehumingcheng.getText().toString()
						.trim());
				shippingNote.add(clientele_name);
				Map<String, Object> kehuCity = new HashMap<String, Object>();
				kehuCity.put("city", city_text.getText().toString().trim());
				shippingNote.add(kehuCity);
				Map<String, Object> userDianhua = new HashMap<String, Object>();
				userDianhua
						.put("telephone", dianhua.getText().toString().trim());
				shippingNote.add(userDianhua);
				Map<String, Object> userShouji = new HashMap<String, Object>();
				userShouji.put("mobile", shouji.getText().toString().trim());
				shippingNote.add(userShouji);
				// Read once and reused in the check string, so payload and check string carry the
				// same date text.
				String picktime = riqi.getText().toString();
				Map<String, Object> userTime = new HashMap<String, Object>();
				userTime.put("pickupTime", picktime);
				shippingNote.add(userTime);

				Map<String, Object> userTihuo = new HashMap<String, Object>();
				userTihuo.put("address", dizhi.getText().toString().trim());
				shippingNote.add(userTihuo);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appid", userEntity.getAppid());
				map.put("shippingNote", shippingNote);
				// The city is not part of the check string
				String checkString = URLEncoder.encode(
						userEntity.getAppid() + userEntity.getUsername()
								+ kehumingcheng.getText().toString().trim()
								+ dianhua.getText().toString().trim()
								+ shouji.getText().toString().trim() + picktime
								+ dizhi.getText().toString().trim(), "UTF-8")
						.toString();

				// The URL-encoded concatenation goes through UserEntity.getCheckString, and that
				// result is sent as checkString.
				map.put("checkString", userEntity.getCheckString(checkString));
				StringWriter sw = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(sw, map);
				Log.d(TAG, sw.toString());
				RequestParams params = new RequestParams();
				// The JSON text is sent as the single form parameter parameterJson.
				params.put("parameterJson", sw);
				HttpUtil.post("addOrder.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								pDialog.dismiss();
								try {
									// The reply is parsed twice: first as ResutEntity to test for
									// null or empty data, then as MapDataResutEntity to reach the
									// typed data holding the shipping note code.
									ResutEntity resutEntity = mapper
											.readValue(response.toString(),
													ResutEntity.class);
									if (resutEntity.getData() == null
											|| resutEntity.getData().equals("")) {
										Toast.makeText(PlaceOrderActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
									}else{
								final MapDataResutEntity reutEntity = mapper.readValue(
										response.toString(),
										MapDataResutEntity.class);
						
							// Only status "0000" counts as success; any other status shows the
							// failure toast.
							if (reutEntity.getStatus().equals("0000")) {
								String successText = "下单成功";
								String join_str = "查看订单";

								// A custom dialog built on the registerdialog layout, with its
								// message and button text replaced for this order.
								Dialog joinDialog = new Dialog(
										PlaceOrderActivity.this,
										R.style.dialog);
								joinDialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								joinDialog
										.setContentView(R.layout.registerdialog);
								joinDialog.setCancelable(true);
								TextView str_text = (TextView) joinDialog
										.findViewById(R.id.register_dialog_str);
								str_text.setText(successText);
								Button join = (Button) joinDialog
										.findViewById(R.id.register_dialog_join);
								join.setText(join_str);
								join.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// The new order's shipping note code goes in as
										// QUERY_CODE, which OrderDetailsActivity reads in
										// initView; finish then removes this form from the back
										// stack.
										Intent xiadangIntent = new Intent(
												PlaceOrderActivity.this,
												OrderDetailsActivity.class);
										xiadangIntent.putExtra("QUERY_CODE",
												reutEntity.getData().getShippingnoteCode());
										startActivity(xiadangIntent);
										finish();
									}
								});
								joinDialog.show();
							} else {
								Toast.makeText(PlaceOrderActivity.this,
										"下单失败", Toast.LENGTH_SHORT).show();
							}
									}

								} catch (Exception e) {
									// Parse errors are printed only; no toast is shown here.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(PlaceOrderActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onFinish() {
								// Runs after success or failure, so the dialog closes on either
								// path.
								pDialog.dismiss();
							}

						});
			}
		} catch (Exception e) {
			// Encoding or serialization errors are only printed, and no request is sent.
			e.printStackTrace();
		}
	}
}
