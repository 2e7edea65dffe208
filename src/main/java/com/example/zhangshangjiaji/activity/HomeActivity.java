/*
 * Home menu screen: a CircleLayout of seven entries, each leading to one feature, plus a message
 * button and a confirmation dialog on the back key. Every resume reruns initView, which resets
 * MainApplication's start and end city to the 请输入 placeholder and rebinds the views and listeners.
 * Selecting an entry calls qiehuan to highlight it and, when its id equals the layout's start id,
 * calls skip to open it; clicking an entry calls skip directly. The customer entry is the only one
 * that waits on the network: getOnlineHttp asks the server for customer-service accounts, picks
 * one and opens LiaotianActivity for it.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.OnlineSerBean;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myutil.StringUtil;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.view.CircleImageView;
import com.example.zhangshangjiaji.view.CircleLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 应用首页功能选择界面
 * 
 */
public class HomeActivity extends ActivitySupport implements
		CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener {

	private CircleLayout circleLayout;
	private CircleImageView querywebsite;// 网点查询
	private CircleImageView queryorder;// 运单查询
	private CircleImageView freightaging;// 运价时效
	private CircleImageView favourable;// 优惠活动
	private CircleImageView place_order;// 我要下单
	private CircleImageView customer;// 在线客服
	private CircleImageView chanpin;// 产品
	/**
	 * Created and shown by skip for the customer entry and dismissed by the getOnlineHttp network
	 * check or its response callbacks.
	 */
	private ProgressDialog pDialog;
	private final String TAG = "HomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		MainApplication.getMainApplication().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on every resume, so the city reset and the listener setup repeat each time
		// the user returns to this screen.
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation dialog instead of being passed to super for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "返回");
			final Dialog tuichuDialog = new Dialog(HomeActivity.this,
					R.style.dialog);
			tuichuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tuichuDialog.setContentView(R.layout.selectdialog);
			TextView tishi = (TextView) tuichuDialog
					.findViewById(R.id.select_dialog_str);
			tishi.setText("您真的要退出吗？");
			Button yes_btn = (Button) tuichuDialog
					.findViewById(R.id.select_dialog_yes);
			yes_btn.setText(getString(R.string.esc));
			yes_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Yes closes the dialog, then calls isExit from ActivitySupport and
					// MainApplication.exit, in that order.
					tuichuDialog.dismiss();
					isExit();
					MainApplication.getMainApplication().exit();
				}
			});
			Button no_btn = (Button) tuichuDialog
					.findViewById(R.id.select_dialog_no);
			no_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tuichuDialog.dismiss();
				}
			});
			tuichuDialog.show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initView() {
		// Resets the route cities that FreightagingActivity reads, so a route chosen there is
		// forgotten once the user comes back here. 请输入 is the placeholder that screen's query
		// check rejects.
		MainApplication.getMainApplication().setStartcity("请输入");
		MainApplication.getMainApplication().setEndcity("请输入");
		circleLayout = (CircleLayout) findViewById(R.id.home_circle_layout);
		circleLayout.setOnItemSelectedListener(this);
		circleLayout.setOnItemClickListener(this);
		querywebsite = (CircleImageView) findViewById(R.id.home_querywebsite);
		queryorder = (CircleImageView) findViewById(R.id.home_queryorder);
		freightaging = (CircleImageView) findViewById(R.id.home_freightaging);
		favourable = (CircleImageView) findViewById(R.id.home_favourable_activity);
		place_order = (CircleImageView) findViewById(R.id.home_place_order);
		customer = (CircleImageView) findViewById(R.id.home_customer);
		chanpin = (CircleImageView) findViewById(R.id.home_chanpin);
		ImageButton message = (ImageButton) findViewById(R.id.home_message);
		// The message button is outside the circle and opens MessageCenterActivity directly.
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent messageIntent = new Intent(HomeActivity.this,MessageCenterActivity.class);
				startActivity(messageIntent);
			}
		});
		int shuju = (int) getResources().getDimension(
				R.dimen.shouye_yuanban_width_height);
		px2dip(HomeActivity.this, shuju);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		mDisplay.getWidth();
		mDisplay.getHeight();

	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Dividing by the display density and adding 0.5 before truncating rounds positive input
		// to the nearest dp: 100 px at density 1.5 gives 66.67 + 0.5 = 67.17, returned as 67.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onItemSelected(View view, int position, long id, String name) {
		// The highlight follows every selection, but a selection opens a screen only when the
		// selected view's id equals circleLayout.getStartID(). In that case setStartID is called
		// after skip.
		int btn_id = view.getId();
		qiehuan(btn_id);
		if (circleLayout.getStartID() == btn_id) {
			Log.d(TAG, "getStartID=" + circleLayout.getStartID());
			skip(circleLayout.getStartID());
			circleLayout.setStartID();
		}
	}

	@Override
	public void onItemClick(View view, int position, long id, String name) {
		// A click opens the entry without changing which icon is highlighted.
		int btn_id = view.getId();
		skip(btn_id);
	}

	/**
	 * Maps a CircleLayout child id to the screen it opens; any id not listed does nothing.
	 */
	private void skip(int id) {
		Intent intent = new Intent();
		switch (id) {
		case R.id.home_querywebsite:
			intent.setClass(HomeActivity.this, QueryWebSiteActivity.class);
			startActivity(intent);
			break;
		case R.id.home_freightaging:
			intent.setClass(HomeActivity.this, FreightagingActivity.class);
			startActivity(intent);
			break;
		case R.id.home_customer:
			// The customer entry starts no activity here. It shows a progress dialog, and the chat
			// screen opens only after getOnlineHttp's reply yields an account.
			pDialog = new ProgressDialog(HomeActivity.this);
			pDialog.setMessage("请稍后...");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			getOnlineHttp();
			break;
		case R.id.home_favourable_activity:
			intent.setClass(HomeActivity.this, FavourableActivity.class);
			startActivity(intent);
			break;
		case R.id.home_place_order:
			intent.setClass(HomeActivity.this, PlaceOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.home_queryorder:
			intent.setClass(HomeActivity.this, QueryOrderActivity.class);
			// Opening from the home menu passes an empty QUERY_CODE.
			intent.putExtra("QUERY_CODE", "");
			startActivity(intent);
			break;
		case R.id.home_chanpin:
			intent.setClass(HomeActivity.this, ChanPinActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the selected drawable on the view matching id and the default drawable on the other
	 * six, so exactly one entry looks selected. An id not listed leaves all seven images as they
	 * were.
	 */
	private void qiehuan(int id) {
		switch (id) {
		case R.id.home_querywebsite:
			querywebsite
					.setImageResource(R.drawable.wangdianchaxunjiemiananniu_selected);
			queryorder
					.setImageResource(R.drawable.yundanchaxun_jiemiananniu_default);
			freightaging
					.setImageResource(R.drawable.yunjiashixiaojiemiananniu_default);
			favourable
					.setImageResource(R.drawable.youhuihuodongjiemiananniu_default);
			place_order
					.setImageResource(R.drawable.woyaoxiadan_jiemiananniu_default);
			customer.setImageResource(R.drawable.zaixiankefujiemiananniu_default);
			chanpin.setImageResource(R.drawable.wodechanp_button_default);
			break;
		case R.id.home_freightaging:
			querywebsite
					.setImageResource(R.drawable.wangdianchaxunjiemiananniu_default);
			queryorder
					.setImageResource(R.drawable.yundanchaxun_jiemiananniu_default);
			freightaging
					.setImageResource(R.drawable.yunjiashixiaojiemiananniu_selected);
			favourable
					.setImageResource(R.drawable.youhuihuodongjiemiananniu_default);
			place_order
					.setImageResource(R.drawable.woyaoxiadan_jiemiananniu_default);
			customer.setImageResource(R.drawable.zaixiankefujiemiananniu_default);
			chanpin.setImageResource(R.drawable.wodechanp_button_default);
			break;
		case R.id.home_customer:
			querywebsite
					.setImageResource(R.drawable.wangdianchaxunjiemiananniu_default);
			queryorder
					.setImageResource(R.drawable.yundanchaxun_jiemiananniu_default);
			freightaging
					.setImageResource(R.drawable.yunjiashixiaojiemiananniu_default);
			favourable
					.setImageResource(R.drawable.youhuihuodongjiemiananniu_default);
			place_order
					.setImageResource(R.drawable.woyaoxiadan_jiemiananniu_default);
			customer.setImageResource(R.drawable.zaixiankefujiemiananniu_selected);
			chanpin.setImageResource(R.drawable.wodechanp_button_default);
			break;
		case R.id.home_favourable_activity:
			querywebsite
					.setImageResource(R.drawable.wangdianchaxunjiemiananniu_default);
			queryorder
					.setImageResource(R.drawable.yundanchaxun_jiemiananniu_default);
			freightaging
					.setImageResource(R.drawable.yunjiashixiaojiemiananniu_default);
			favourable
					.setImageResource(R.drawable.youhuihuodongjiemiananniu_selected);
			place_order
					.setImageResource(R.drawable.woyaoxiadan_jiemiananniu_default);
			customer.setImageResource(R.drawable.zaixiankefujiemiananniu_default);
			chanpin.setImageResource(R.drawable.wodechanp_button_default);
			break;
		case R.id.home_place_order:
			querywebsite
					.setImageResource(R.drawable.wangdianchaxunjiemiananniu_default);
			queryorder
					.setImageResource(R.drawable.yundanchaxun_jiemiananniu_default);
			freightaging
					.setImageResource(R.drawable.yunjiashixiaojiemiananniu_default);
			favourable
					.setImageResource(R.drawable.youhuihuodongjiemiananniu_default);
			place_order
					.setImageResource(R.drawable.woyaoxiadan_jiemiananniu_selected);
			customer.setImageResource(R.drawable.zaixiankefujiemiananniu_default);
			chanpin.setImageResource(R.drawable.wodechanp_button_default);
			break;
		case R.id.home_queryorder:
			querywebsite
					.setImageResource(R.drawable.wangdianchaxunjiemiananniu_default);
			queryorder
					.setImageResource(R.drawable.yundanchaxun_jiemiananniu_selected);
			freightaging
					.setImageResource(R.drawable.yunjiashixiaojiemiananniu_default);
			favourable
					.setImageResource(R.drawable.youhuihuodongjiemiananniu_default);
			place_order
					.setImageResource(R.drawable.woyaoxiadan_jiemiananniu_default);
			customer.setImageResource(R.drawable.zaixiankefujiemiananniu_default);
			chanpin.setImageResource(R.drawable.wodechanp_button_default);
			break;
		case R.id.home_chanpin:
			// The selected image is set first in this case; the order does not matter because each
			// call targets a different view.
			chanpin.setImageResource(R.drawable.wodechanp_button_selected);
			querywebsite
					.setImageResource(R.drawable.wangdianchaxunjiemiananniu_default);
			queryorder
					.setImageResource(R.drawable.yundanchaxun_jiemiananniu_default);
			freightaging
					.setImageResource(R.drawable.yunjiashixiaojiemiananniu_default);
			favourable
					.setImageResource(R.drawable.youhuihuodongjiemiananniu_default);
			place_order
					.setImageResource(R.drawable.woyaoxiadan_jiemiananniu_default);
			customer.setImageResource(R.drawable.zaixiankefujiemiananniu_default);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取在线客服网络请求
	 */
	private void getOnlineHttp() {
		try {
			if (!CommonUtils.isNetworkAvailable(HomeActivity.this)) {
				Toast.makeText(HomeActivity.this, "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
			} else {
				// The user name comes from MainApplication. UserEntity supplies appid and the
				// checkString, which is derived from the UTF-8 URL-encoded concatenation of appid
				// and user name.
				UserEntity userEntity = new UserEntity(MainApplication
						.getMainApplication().getUsername());
				List<Object> user = new ArrayList<Object>();
				Map<String, Object> username = new HashMap<String, Object>();
				username.put("userName", userEntity.getUsername());
				user.add(username);
				// 设置请求参数

				Map<String, Object> map = new HashMap<String, Object>();
				// The resulting JSON has the keys appid, user (a one-element list holding
				// {"userName": name}) and checkString, and it is posted as the form field
				// parameterJson to onlineCustomerService.action.
				map.put("appid", userEntity.getAppid());
				map.put("user", user);
				String str = URLEncoder.encode(userEntity.getAppid()
						+ userEntity.getUsername(), "UTF-8").toString();
				map.put("checkString", userEntity.getCheckString(str));
				// 将Map数据转换为json格式的字符串
				StringWriter stra = new StringWriter();
				// This mapper is a local, and the anonymous handler below captures it to parse the
				// reply.
				ObjectMapper mapper = new ObjectMapper();
				mapper.writeValue(stra, map);
				Log.d(TAG, stra.toString());
				RequestParams params = new RequestParams();
				params.put("parameterJson", stra);
				HttpUtil.post("onlineCustomerService.action", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								pDialog.dismiss();
								try {
									OnlineSerBean bean = mapper.readValue(
											response.toString(),
											OnlineSerBean.class);
									if (bean != null) {
										// Only status 0000 counts as success; any other status
										// shows 获取在线客服失败.
										if ("0000".equals(bean.getStatus())) {
											List<OnlineSerBean.CustomerBean> custs = bean
													.getData();
											OnlineSerBean.CustomerBean custBean = null;
											// With more than one account a random index from 0 to
											// size-1 is used, e.g. nextInt(3) yields 0, 1 or 2,
											// and with exactly one that one is used. With an empty
											// list custBean stays null and the failure toast
											// appears; a null list throws into the catch, which
											// shows the same toast.
											if (custs.size() > 1) {
												int number = new Random()
														.nextInt(custs.size());
												custBean = custs.get(number);
											} else if (custs.size() == 1) {
												custBean = custs.get(0);
											}
											if (custBean != null) {
												// The chosen account id is also stored in
												// MainActivity's static tag and cutName before
												// LiaotianActivity starts.
												MainActivity.tag = 1;
												MainActivity.cutName = custBean
														.getCustomerServiceID();
												Intent intent = new Intent();
												intent.setClass(
														HomeActivity.this,
														LiaotianActivity.class);
												intent.putExtra("USER_ID",
														custBean.getCustomerServiceID());
												intent.putExtra("USER_NAME",
														"在线客服");
												// The extra "to" carries the value
												// StringUtil.getJidByName builds from the same
												// customer-service id passed as USER_ID.
												intent.putExtra(
														"to",
														StringUtil
																.getJidByName(custBean
																		.getCustomerServiceID()));
												startActivity(intent);
											} else {
												Toast.makeText(HomeActivity.this,
														"获取在线客服失败", Toast.LENGTH_SHORT).show();
											}

										} else {
											Toast.makeText(HomeActivity.this,
													"获取在线客服失败",
													Toast.LENGTH_SHORT).show();
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(HomeActivity.this, "获取在线客服失败", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(HomeActivity.this, "请检查网络",
										Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onFinish() {
								// Runs after success or failure, so the dialog also closes when
								// onFailure fires.
								pDialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
