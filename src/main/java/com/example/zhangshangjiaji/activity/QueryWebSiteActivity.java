/*
 * Shows a Baidu map centred on the device's position, plots nearby service points sent back by a
 * server, and opens a detail dialog with call and navigation actions for a tapped point. onCreate
 * wires up the map, location client, orientation sensor, click handlers and views, but only when
 * GPS is on; otherwise it offers the GPS settings and leaves those members null. Each location fix
 * stores the current coordinates and address in fields and posts them to findNearbyOrg.action, and
 * the result feeds addInfosOverlay. A typed address goes through queryWebHttp to the same overlay
 * method, and a marker tap passes its NearbyOrgEntity to querywebHttp. All three requests build a
 * JSON body shaped as {"parameter":[{...},...]} and share the mapper field.
 */
package com.example.zhangshangjiaji.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.NearbyOrgEntity;
import com.example.zhangshangjiaji.entity.NearbyOrgResutEntity;
import com.example.zhangshangjiaji.entity.OrgMessageEntity;
import com.example.zhangshangjiaji.entity.OrgResutEntity;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.Util;
import com.example.zhangshangjiaji.util.baidumap.MyOrientationListener;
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

public class QueryWebSiteActivity extends BaseActivity {
	private String TAG = "QueryWebSiteActivity";
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private Bundle savedInstanceState;
	private MyOrientationListener myOrientationListener;
	/**
	 * Radius of the last fix, cached so the orientation callback can rebuild location data with
	 * the same accuracy when only the heading changes.
	 */
	private float mCurrentAccracy;
	private int mXDirection;

	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Current coordinates stay 0.0 until the first fix arrives; center2myLoc, querywebHttp and the
	 * navigator launch all read them.
	 */
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	/**
	 * Address text of the last fix, passed to the navigator as the name of the start point.
	 */
	private String wodedizhi;
	private BitmapDescriptor mIconMaker;
	/**
	 * Each request method replaces this instance, and its response callback reads the field when
	 * the reply arrives, so a callback may parse with a later request's mapper; all are built the
	 * same way.
	 */
	private ObjectMapper mapper;
	private EditText dizhi;
	private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * Stays true until the first fix has animated the map to the user's position; onCreate sets it
	 * back to true, so every rebuild re-centres once.
	 */
	private volatile boolean isFristLocation = true;
	private boolean mIsEngineInitSuccess = false;
	/**
	 * Created in initView, so it is still null when onCreate took the GPS-off branch.
	 */
	private ProgressDialog pDialog;

	/**
	 * 外置存储卡根目录
	 */
	private String getSdcardDir() {
		// Returns null when external storage is not mounted; the result is passed straight to
		// initEngine as the storage directory.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Only a successful engine start changes state; start and failure notifications are ignored.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		@Override
		public void engineInitStart() {

		}

		@Override
		public void engineInitFail() {

		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because the inflated layout contains a MapView, which needs
		// the SDK initialized first.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.querywebsite);

		MainApplication.getMainApplication().addActivity(this);
		// Kept so that onResume can call onCreate again with the same bundle.
		this.savedInstanceState = savedInstanceState;
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, "YOUR_BAIDU_NAVI_KEY", null);
		isFristLocation = true;
		mMapView = (MapView) this.findViewById(R.id.queryweb_bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mIconMaker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		// With GPS off, none of the init methods below run, so the location client, orientation
		// listener, progress dialog and address field stay null until a later onCreate finds GPS
		// on.
		if (!Util.isOpenGps(this)) {
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle("GPS");
			build.setMessage("设置打开GPS");
			build.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							Util.openSetGPS(QueryWebSiteActivity.this);
							dialog.dismiss();

						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancelling leaves the screen, since it cannot work without GPS.
							QueryWebSiteActivity.this.finish();
						}
					});
			build.show();
		} else {
			// These only register listeners and build objects; location updates begin when onStart
			// or onResume starts the client.
			initMyLocation();
			initOritationListener();
			initMarkerClickEvent();
			initMapClickEvent();
			initView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_querywebsite:
			QueryWebSiteActivity.this.finish();
			break;
		case R.id.querywebsite_location_btn:
			// A blank field (for example "   ", which trims to "") falls to the else branch, which
			// re-centres on the last fix instead of querying.
			if (!dizhi.getText().toString().trim().equals("")
					&& dizhi.getText().toString() != null) {
				queryWebHttp();
			} else {
				center2myLoc();
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void initMapClickEvent() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Returning false lets the map handle the POI tap in its default way.
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes any open info window.
				mBaiduMap.hideInfoWindow();
			}
		});

	}

	private void initMarkerClickEvent() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The "info" key is the one addInfosOverlay stores on every marker it creates.
				NearbyOrgEntity nearbyOrgEntity = (NearbyOrgEntity) marker
						.getExtraInfo().get("info");
				// The progress dialog stays up until querywebHttp's callback dismisses it.
				pDialog.show();
				querywebHttp(nearbyOrgEntity);
				// True consumes the tap, so the map does not run its own marker handling.
				return true;
			}
		});
	}

	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// The cast truncates the sensor angle, for example 123.7 becomes 123.
						mXDirection = (int) x;
						// 构造定位数据
						MyLocationData locData = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mCurrentLantitude)
								.longitude(mCurrentLongitude).build();
						// 设置定位数据
						mBaiduMap.setMyLocationData(locData);
						// 设置自定义图标
						BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
								.fromResource(R.drawable.navi_map_gps_locked);
						// The second argument enables direction display, so the arrow follows
						// mXDirection.
						MyLocationConfiguration cofig = new MyLocationConfiguration(
								locationMode, true, mCurrentMarker);
						mBaiduMap.setMyLocationConfigeration(cofig);

					}
				});
	}

	private void initMyLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明
																		// LocationClient
																		// 类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// 注册监听函数

		LocationClientOption option = new LocationClientOption();

		// High accuracy mode with GPS on lets fixes come from GPS as well as network sources.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		// The scan span is 3600 * 1000 = 3,600,000 ms, so the client asks for a new fix once an
		// hour while it runs.
		option.setScanSpan(3600 * 1000);
		// Needed so that getAddrStr in the listener returns an address for wodedizhi.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

	}

	public void addInfosOverlay(List<NearbyOrgEntity> infos) {
		// Clearing first removes markers from the previous search, so only the current result set
		// is shown.
		mBaiduMap.clear();
		LatLng latLng = null;
		for (NearbyOrgEntity info : infos) {
			// A non-numeric coordinate throws here; the caller's catch logs it, leaving the map
			// cleared with only the markers added before that entry.
			final double latitude = Double.parseDouble(info.getLatitude());
			final double longitude = Double.parseDouble(info.getLongitude());
			Log.d(TAG, "latitude=" + latitude + "    longitude=" + longitude);
			latLng = new LatLng(latitude, longitude);
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(mIconMaker).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			// Attaching the entity lets the marker click handler recover it without a lookup.
			bundle.putSerializable("info", info);
			marker.setExtraInfo(bundle);
		}
		// The map is centred on the last marker added, not on the middle of all markers.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.setMapStatus(u);

	}

	private void center2myLoc() {
		// Before the first fix this moves the map to 0,0.
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back_querywebsite);
		back.setOnClickListener(this);

		ImageButton query = (ImageButton) findViewById(R.id.querywebsite_location_btn);
		query.setOnClickListener(this);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);

		dizhi = (EditText) findViewById(R.id.querywebsite_location);
	}

	@Override
	protected void onStart() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 开启定位
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			// The isStarted check stops a second start call on a client already running.
			mLocationClient.start();
		}
		// 开启方向传感器
		if (myOrientationListener != null) {
			myOrientationListener.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// onStop checks for null because the GPS-off branch of onCreate never creates these
		// objects.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// 关闭方向传感器
		if (myOrientationListener != null) {
			myOrientationListener.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 在Activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		super.onDestroy();
		// The map view is destroyed after super.onDestroy, and the marker bitmap is recycled
		// because no marker will be drawn again.
		mMapView.onDestroy();
		mIconMaker.recycle();
		mMapView = null;
	}

	@Override
	protected void onResume() {
		// 在Activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
		super.onResume();
		// Each resume runs onCreate again, so layout, map, location client, orientation listener
		// and dialogs are all rebuilt every time the activity comes to the foreground, and
		// isFristLocation is reset to true. The previous client, listener and map view are
		// stopped first, and the new client and listener started as onStart would.
		if (mLocationClient != null) {
			// mLocationClient and myOrientationListener are created together in onCreate, so one
			// null check covers both.
			mLocationClient.stop();
			myOrientationListener.stop();
		}
		mMapView.onDestroy();
		onCreate(savedInstanceState);
		if (mLocationClient != null) {
			mLocationClient.start();
			myOrientationListener.start();
		}
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// 在Activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		super.onPause();
		mMapView.onPause();
	}

	private void queryWebHttp() {
		try {
			// Without a network no request is sent; the toast is the only feedback.
			if (!CommonUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {

				List<Object> parameter = new ArrayList<Object>();
				Map<String, Object> text = new HashMap<String, Object>();
				// The trimmed text becomes the only parameter, for example
				// {"parameter":[{"text":"Main Street"}]}.
				String dizhi_s = dizhi.getText().toString().trim();
				text.put("text", dizhi_s);
				parameter.add(text);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parameter", parameter);

				StringWriter stra = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(stra, map);

				RequestParams params = new RequestParams();
				// The form field parameterJson carries the writer holding the serialized JSON.
				params.put("parameterJson", stra);

				Log.d(TAG, stra.toString());

				// The reply is first read as a ResutEntity just to test its data field, then read
				// again as NearbyOrgResutEntity for the markers.
				HttpUtil.post("findOrganization.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								try {
									ResutEntity entity = mapper.readValue(
											response.toString(),
											ResutEntity.class);
									// A null or empty data field reaches this branch.
									if (entity.getData() == null
											|| entity.getData().toString()
													.equals("")) {
										// When nothing matches the address, the map returns to the
										// user's location and the server's msg is shown.
										center2myLoc();
										Toast.makeText(QueryWebSiteActivity.this,
												entity.getMsg(),
												Toast.LENGTH_SHORT).show();
									} else {
										NearbyOrgResutEntity resutEntity = mapper
												.readValue(response.toString(),
														NearbyOrgResutEntity.class);
										// Markers are only drawn when status equals "0000"; other
										// statuses are dropped silently here.
										if (resutEntity.getStatus().equals(
												"0000")) {
											addInfosOverlay(resutEntity
													.getData());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFinish() {
								// Unlike the other requests this one does not dismiss pDialog,
								// which is not shown on this path.
								super.onFinish();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据经纬度查询附近营规点信息接口
	 * 
	 * @param longitude_str
	 * @param latiude_str
	 */
	private void queryHttp(double longitude_str, double latiude_str) {
		// Called from every location fix, so the nearby markers refresh whenever a new fix is
		// delivered.
		try {
			if (!CommonUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {

				List<Object> parameter = new ArrayList<Object>();
				Map<String, Object> longitude = new HashMap<String, Object>();
				// Coordinates are sent as strings, for example longitude 116.404 becomes
				// "116.404", giving {"parameter":[{"longitude":"116.404"},{"latitude":"39.915"}]}.
				longitude.put("longitude", String.valueOf(longitude_str));
				parameter.add(longitude);

				Map<String, Object> latitude = new HashMap<String, Object>();
				latitude.put("latitude", String.valueOf(latiude_str));
				parameter.add(latitude);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parameter", parameter);

				StringWriter stra = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(stra, map);

				RequestParams params = new RequestParams();
				params.put("parameterJson", stra);

				Log.d(TAG, stra.toString());

				HttpUtil.post("findNearbyOrg.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								try {

									ResutEntity entity = mapper.readValue(
											response.toString(),
											ResutEntity.class);
									if (entity.getData() == null
											|| entity.getData().toString()
													.equals("")) {
										// An empty data field shows the server's msg and leaves
										// existing markers in place.
										Toast.makeText(QueryWebSiteActivity.this,
												entity.getMsg(),
												Toast.LENGTH_SHORT).show();
									} else {
										NearbyOrgResutEntity resutEntity = mapper
												.readValue(response.toString(),
														NearbyOrgResutEntity.class);
										if (resutEntity.getStatus().equals(
												"0000")) {
											addInfosOverlay(resutEntity
													.getData());
										} else {
											// A non-"0000" status with data present gets a generic
											// failure toast.
											Toast.makeText(QueryWebSiteActivity.this,
													"查询失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFinish() {
								// onFinish runs after success or failure, so the progress dialog
								// is always dismissed once the request ends.
								pDialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void querywebHttp(NearbyOrgEntity nearbyOrgEntity) {
		try {
			List<Object> parameter = new ArrayList<Object>();
			Map<String, Object> orgId = new HashMap<String, Object>();
			// The order list is orgId, then longitude, then latitude, each in its own single-key
			// map.
			orgId.put("orgId", nearbyOrgEntity.getId());
			parameter.add(orgId);

			Log.i("info", " ======这里要填入本地地址:" + mCurrentLongitude + "====="
					+ mCurrentLantitude);

			Map<String, Object> longitude = new HashMap<String, Object>();
			// Here coordinates go in as doubles, so they serialize as JSON numbers, unlike the
			// strings queryHttp sends.
			longitude.put("longitude", mCurrentLongitude);
			parameter.add(longitude);

			Map<String, Object> latitude = new HashMap<String, Object>();
			latitude.put("latitude", mCurrentLantitude);
			parameter.add(latitude);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("parameter", parameter);

			StringWriter stra = new StringWriter();
			mapper = new ObjectMapper();
			mapper.writeValue(stra, map);

			RequestParams params = new RequestParams();
			params.put("parameterJson", stra);
			// Parsed before the post so that the navigation button handler can capture the point's
			// coordinates as finals.
			final double wangdian_longitude = Double
					.parseDouble(nearbyOrgEntity.getLongitude());
			final double wangdian_latitude = Double.parseDouble(nearbyOrgEntity
					.getLatitude());
			Log.d(TAG, stra.toString());

			HttpUtil.post("findOrgMessage.action", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							Log.d(TAG, response.toString());
							// Dismissed as soon as a reply arrives; onFinish dismisses again,
							// which covers failed requests.
							pDialog.dismiss();

							try {
								ResutEntity entity = mapper.readValue(
										response.toString(), ResutEntity.class);
								if (entity.getData() == null
										|| entity.getData().toString()
												.equals("")) {
									Toast.makeText(QueryWebSiteActivity.this,
											entity.getMsg(),
											Toast.LENGTH_SHORT).show();
								} else {
									OrgResutEntity resutEntity = mapper
											.readValue(response.toString(),
													OrgResutEntity.class);
									if (resutEntity.getStatus().equals("0000")) {
										// Only the first entry of the returned list is shown.
										final OrgMessageEntity orgentity = resutEntity
												.getData().get(0);
										// A new dialog is built for every marker tap, styled by
										// R.style.dialog and without a title bar.
										final Dialog daohangDialog = new Dialog(
												QueryWebSiteActivity.this,
												R.style.dialog);
										daohangDialog
												.requestWindowFeature(Window.FEATURE_NO_TITLE);
										daohangDialog
												.setContentView(R.layout.daohangdialog);

										TextView daohang_licheng = (TextView) daohangDialog
												.findViewById(R.id.daohang_licheng);
										TextView daohang_wangdian = (TextView) daohangDialog
												.findViewById(R.id.daohang_wangdian);
										TextView daohang_wodedizhi = (TextView) daohangDialog
												.findViewById(R.id.daohang_wodedizhi);
										TextView daohang_yewudianhua = (TextView) daohangDialog
												.findViewById(R.id.daohang_yewudianhua);
										TextView daohang_chaxudianhua = (TextView) daohangDialog
												.findViewById(R.id.daohang_chaxudianhua);
										ImageButton daohang_yewudianhua_btn = (ImageButton) daohangDialog
												.findViewById(R.id.daohang_yewudianhua_btn);
										ImageButton daohang_chaxudianhua_btn = (ImageButton) daohangDialog
												.findViewById(R.id.daohang_chaxudianhua_btn);
										ImageButton daohang_quxiao = (ImageButton) daohangDialog
												.findViewById(R.id.daohang_quxiao);
										Button daohang_btn = (Button) daohangDialog
												.findViewById(R.id.daohang_btn);

										// Starts route guidance from the last fix to this point;
										// onJumpToNavigator opens BNavigatorActivity with the
										// SDK's config bundle, and the downloader case does
										// nothing.
										daohang_btn
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// 真实GPS模式启动导航
														BaiduNaviManager
																.getInstance()
																.launchNavigator(
																		QueryWebSiteActivity.this,
																		mCurrentLantitude, // 我的位置 纬度
																		mCurrentLongitude, // 我的位置经度
																		wodedizhi,
																		wangdian_latitude, // 网点纬度
																		wangdian_longitude, // 网点经度
																		orgentity
																				.getAddress(),
																		2,
																		true, // 真实导航
																		1,
																		new BaiduNaviManager.OnStartNavigationListener() {

																			@Override
																			public void onJumpToNavigator(
																					Bundle configParams) {
																				Intent intent = new Intent(
																						QueryWebSiteActivity.this,
																						BNavigatorActivity.class);
																				intent.putExtras(configParams);
																				startActivity(intent);
																			}

																			@Override
																			public void onJumpToDownloader() {
																			}
																		});
													}
												});
										daohang_quxiao
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														daohangDialog
																.dismiss();
													}
												});

										daohang_yewudianhua_btn
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// The two phone buttons share call, which handles a
														// missing number.
														call(orgentity
																.getBusinessTelephone());
													}
												});

										daohang_chaxudianhua_btn
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														call(orgentity
																.getQueryTelephone());
													}
												});

										daohang_wodedizhi.setText(orgentity
												.getAddress());
										daohang_licheng.setText(orgentity
												.getDistance());
										daohang_wangdian.setText(orgentity
												.getShortName());
										daohang_yewudianhua
												.setText("业务电话："
														+ orgentity
																.getBusinessTelephone());
										daohang_chaxudianhua
												.setText("查询电话："
														+ orgentity
																.getQueryTelephone());
										// The dialog is shown only after every text field and
										// button handler has been set.
										daohangDialog.show();
									} else {
										Toast.makeText(QueryWebSiteActivity.this,
												entity.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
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

	private void call(String phone) {
		// A null or empty number shows a toast instead of starting a call.
		if (phone == null || phone.equals("")) {
			Toast.makeText(QueryWebSiteActivity.this, "没有公司电话",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent callintent = new Intent();
			// The CALL action dials straight away instead of only opening the dialer with the
			// number.
			callintent.setAction("android.intent.action.CALL");// 通过action调用系统功能，android.intent.action.CALL
			callintent.setData(Uri.parse("tel:" + phone));
			startActivity(callintent);
		}
	}

	/**
	 * 定位监听：更新当前位置并查询附近网点
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// After onDestroy sets mMapView to null, late fixes are ignored.
			if (location != null && mMapView != null) {
				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(mXDirection)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 设置定位数据
				mCurrentAccracy = location.getRadius();
				mBaiduMap.setMyLocationData(locData);
				// These fields are the shared current position that the orientation callback, the
				// marker dialog and navigation read later.
				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				wodedizhi = location.getAddrStr();
				// 设置自定义图标
				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.navi_map_gps_locked);
				MyLocationConfiguration cofig = new MyLocationConfiguration(
						locationMode, true, mCurrentMarker);
				mBaiduMap.setMyLocationConfigeration(cofig);

				// Only the first fix after onCreate animates the camera, so later fixes do not
				// pull the map away from where the user has panned.
				if (isFristLocation) {
					isFristLocation = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
				// Every delivered fix posts a nearby query, which clears and redraws the markers
				// when data comes back.
				queryHttp(mCurrentLongitude, mCurrentLantitude);
			}

		}
	}

}
