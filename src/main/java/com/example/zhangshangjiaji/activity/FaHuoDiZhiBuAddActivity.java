/*
 * A window pinned to the bottom of the screen, with fullscreen flags, for adding one address.
 * onClick checks the fields in a fixed order and tests the address with Util.ContaninsValue. It
 * then shows a progress dialog and posts the entries to addAddressBook.action. On status 0000 it
 * brings back FaHuoDiZhiBuActivity with CLEAR_TOP; otherwise it shows a failure toast. A press
 * that starts outside the window finishes the activity, and pDialog and mapper are set before the
 * request and reused by its callbacks.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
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

public class FaHuoDiZhiBuAddActivity extends BaseActivity {
	private EditText kehuxingming;
	private EditText shouji;
	private EditText dianhua;
	private EditText dizhi;
	private EditText add_dizhibu_beizhu;
	/**
	 * Created and shown in onClick just before addDiZhiBuHttp. It is dismissed when no network is
	 * found, and when the request completes.
	 */
	public ProgressDialog pDialog;
	private ObjectMapper mapper;

	private String TAG = "FaHuoDiZhiBuAddActivity";
	/**
	 * Display height captured in initView and used only to size this window.
	 */
	private static int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.adddizhibu_dialog);
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.add_dizhibu_tianjia:
			// Fields are checked in the order name, telephone, mobile, address. The first one that
			// is blank after trimming shows its own toast and nothing is sent. The remark field is
			// not checked and may be empty.
			if (kehuxingming.getText().toString().trim().equals("")
					&& kehuxingming.getText().toString() != null) {
				Toast.makeText(FaHuoDiZhiBuAddActivity.this, "请输入客户名称", Toast.LENGTH_SHORT)
						.show();
			} else if (dianhua.getText().toString().trim().equals("")
					&& dianhua.getText().toString() != null) {
				Toast.makeText(FaHuoDiZhiBuAddActivity.this, "请输入电话号码", Toast.LENGTH_SHORT)
						.show();
			} else if (shouji.getText().toString().trim().equals("")
					&& shouji.getText().toString() != null) {
				Toast.makeText(FaHuoDiZhiBuAddActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
						.show();
			} else if (dizhi.getText().toString().trim().equals("")
					&& dizhi.getText().toString() != null) {
				Toast.makeText(FaHuoDiZhiBuAddActivity.this, "请输入提货地址", Toast.LENGTH_SHORT)
						.show();
			} else {
				String address = dizhi.getText().toString().trim();
				// The address must make Util.ContaninsValue return at least 3; a result of 2 or
				// lower stops here with the keyword toast.
				if (Util.ContaninsValue(address) < 3) {
					Toast.makeText(
							FaHuoDiZhiBuAddActivity.this,
							"地址中包含省,市,县,区,镇,乡,村,路,街,弄,巷,号中的至少三个关键字",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog must exist before addDiZhiBuHttp runs, because its network check
					// and its callbacks call dismiss on it.
					pDialog = new ProgressDialog(this);
					pDialog.setMessage("请稍后...");
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.show();
					addDiZhiBuHttp();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/** 点击dialog外部退出activity **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "event=" + event.getAction());
		// Only a press that starts outside the window closes it; moves, releases and presses
		// inside go to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {

			finish();
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		Log.d(TAG, "x=" + x + "----y=" + y + "-----slop=" + slop);

		final View decorView = context.getWindow().getDecorView();
		// Coordinates are relative to the window, so a press counts as outside only when it passes
		// an edge by more than the touch slop. With a slop of 16 and a decor width of 720, x = 740
		// is outside but x = 730 is not.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	private void initView() {
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Full width, with gravity pinning the window to the bottom of the screen.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.gravity = Gravity.BOTTOM;
		Display mDisplay = getWindowManager().getDefaultDisplay();
		final int W = mDisplay.getWidth();
		final int H = mDisplay.getHeight();
		// Displays larger than 480x800 on both axes get 60% of the height, others two thirds. A
		// 1920-high display gives 1152; a 480x800 one falls to the else branch and gets 3200/6 =
		// 533 after integer division.
		if (W > 480 && H > 800) {
			lp.height = screenHeight * 6 / 10;
		} else {
			lp.height = screenHeight * 4 / 6;
		}
		this.getWindow().setAttributes(lp);

		Button add = (Button) findViewById(R.id.add_dizhibu_tianjia);
		add.setOnClickListener(this);
		kehuxingming = (EditText) findViewById(R.id.add_dizhibu_kuhuxingming);
		shouji = (EditText) findViewById(R.id.add_dizhibu_shouji);
		dianhua = (EditText) findViewById(R.id.add_dizhibu_dianhua);
		dizhi = (EditText) findViewById(R.id.add_dizhibu_tihuodizhi);
		add_dizhibu_beizhu = (EditText) findViewById(R.id.add_dizhibu_beizhu);
	}

	/***********************************************************************
	 **************************** 添加地址簿请求网络接口 ****************************
	 **********************************************************************/
	private void addDiZhiBuHttp() {
		try {
			if (!CommonUtils.isNetworkAvailable(FaHuoDiZhiBuAddActivity.this)) {
				Toast.makeText(FaHuoDiZhiBuAddActivity.this, "请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				pDialog.dismiss();
			} else {
				UserEntity userEntity = new UserEntity(MainApplication
						.getMainApplication().getUsername());

				// Each field goes into its own one-key map, and the maps are added in a fixed
				// order. The JSON is therefore an array like
				// [{username},{name},{mobile},{telephone},{address},{isDefault},{remark}].
				List <Object> list = new ArrayList<Object>();
				Map <String,Object>user = new HashMap<String, Object>();
				Map <String,Object>name = new HashMap<String, Object>();
				Map <String,Object>mobile = new HashMap<String, Object>();
				Map <String,Object>telephone = new HashMap<String, Object>();
				Map <String,Object>address = new HashMap<String, Object>();
				Map <String,Object>isDefault = new HashMap<String, Object>();
				Map <String,Object>remark = new HashMap<String, Object>();

				user.put("username", userEntity.getUsername());
				name.put("name", kehuxingming.getText().toString().trim());
				mobile.put("mobile", shouji.getText().toString().trim());
				telephone.put("telephone", dianhua.getText().toString().trim());
				address.put("address", dizhi.getText().toString().trim());
				// isDefault is always sent as the integer 0.
				isDefault.put("isDefault", 0);
				remark.put("remark", add_dizhibu_beizhu.getText().toString()
						.trim());

				list.add(user);
				list.add(name);
				list.add(mobile);
				list.add(telephone);
				list.add(address);
				list.add(isDefault);
				list.add(remark);

				Map<String,Object> map = new HashMap<String,Object>();
				map.put("appid", userEntity.getAppid());
				map.put("AddressBook", list);

				// The check string input joins the same values in the list's order, with 0 where
				// isDefault sits, then URL-encodes the result as UTF-8 before getCheckString. Any
				// change to the fields or their order above has to be mirrored here.
				String appidanduser = URLEncoder.encode(userEntity.getAppid()
						+ userEntity.getUsername()
						+ kehuxingming.getText().toString().trim()
						+ shouji.getText().toString().trim()
						+ dianhua.getText().toString().trim()
						+ dizhi.getText().toString().trim() + 0
						+ add_dizhibu_beizhu.getText().toString().trim(),
						"UTF-8").toString();

				map.put("checkString", userEntity.getCheckString(appidanduser));

				StringWriter stra = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(stra, map);
				Log.d(TAG, stra.toString());

				RequestParams params = new RequestParams();
				// The serialized JSON is sent as the parameterJson form field.
				params.put("parameterJson", stra);
				HttpUtil.post("addAddressBook.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								try {
									// The reply is read as a plain Map. A missing status makes the
									// cast-and-equals throw, which lands in the catch and shows
									// the failure toast.
									Map map=mapper.readValue(response.toString(),Map.class);
									// 取出status里的值判断所有链接状态
									if (((String) map.get("status")).equals("0000")) {
										pDialog.dismiss();
										Toast.makeText(
												FaHuoDiZhiBuAddActivity.this,
												"添加成功", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(
												FaHuoDiZhiBuAddActivity.this,
												FaHuoDiZhiBuActivity.class);
										// The list screen below is brought back and this one
										// closed; its onResume reloads the address book, so the
										// added entry appears there.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else {
										// Any other status keeps the form open with its values, so
										// the user can edit and resend.
										pDialog.dismiss();
										Toast.makeText(
												FaHuoDiZhiBuAddActivity.this,
												"添加失败", Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(FaHuoDiZhiBuAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(FaHuoDiZhiBuAddActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onFinish() {
								// onFinish follows both success and failure, so the dialog is
								// closed even when onSuccess already dismissed it.
								pDialog.dismiss();
							}
						});
			}
		} catch (Exception e) {
			// Errors while building or serializing the request are only logged.
			e.printStackTrace();
		}
	}

}
