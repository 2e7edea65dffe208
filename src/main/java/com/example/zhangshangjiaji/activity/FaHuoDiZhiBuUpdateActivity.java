/*
 * Shows a full-width, bottom-anchored dialog-style screen for editing one delivery address book
 * entry, which arrives in the intent under "DIZHIBU" and prefills the form. When the save button
 * is tapped, the required fields are checked, a progress dialog is shown and the edited entry is
 * posted to "editAddressBook.action". The request is a Jackson-serialized JSON map sent as the
 * "parameterJson" form field. The entry's id and isDefault are copied unchanged from the incoming
 * entity. A touch-down outside the window closes the screen with the exit animation, and a success
 * status brings the address book list screen back.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.DiZhiBuListEntity;
import com.example.zhangshangjiaji.entity.UpdateDiZhiBuResutEntity;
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

/**
 * 修改发货地址簿条目的对话框
 */
public class FaHuoDiZhiBuUpdateActivity extends BaseActivity {
	private String TAG = "FaHuoDiZhiBuUpdateActivity";
	/** 屏幕的高度 */
	private int screenHeight;
	/** 客户名称 */
	private EditText kehuxingming;
	/** 手机号码 */
	private EditText shouji;
	/** 电话号码 */
	private EditText dianhua;
	/** 提货地址 */
	private EditText dizhi;
	/** 备注 */
	private EditText update_dizhibu_beizhu;
	/** 发货地址簿的条目对象 */
	private DiZhiBuListEntity entity;
	/**
	 * Created anew on each valid save tap. It is dismissed in the offline branch, in both status
	 * branches and again in onFinish, so it is shared between the click handler and the response
	 * callbacks.
	 */
	public ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the title
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.updatedizhibu_dialog);
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}

	@Override
	public void finish() {
		super.finish();
		// The 0 means no animation is applied to the screen being revealed; only this window's
		// exit uses dialog_exit.
		overridePendingTransition(0, R.anim.dialog_exit); // 退出动画
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "event=" + event.getAction());
		boolean handled = false;
		// Only a down event outside the window closes the screen; moves, ups and inside touches go
		// to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			finish();
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * Event coordinates are relative to this window, so negative values or values past the decor
	 * view's size mean the touch landed outside it, with slop as tolerance. Example: width 720 and
	 * slop 16 treat x=740 as outside and x=730 as inside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		Log.d(TAG, "x=" + x + "----y=" + y + "-----slop=" + slop);

		// 使用创建这个activity的容器的layout大小来定义对话框的邻界
		View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/** 初始化视图 */
	private  void initView() {
		// Callers must put a DiZhiBuListEntity under "DIZHIBU"; its getters are called below
		// without a null check.
		entity=(DiZhiBuListEntity) getIntent().getSerializableExtra("DIZHIBU");
		/** 获取屏幕的高度 */
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		Window window = getWindow(); // 获取对话框的窗口
		WindowManager.LayoutParams wl = window.getAttributes(); // 获取对话框的属性
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置宽度铺满全屏
		wl.gravity = Gravity.BOTTOM;// 将窗口放倒底部
		// 获取窗口显示的大小
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		// 根据显示的大小选择显示窗口的大小
		if (W > 480 && H > 800) {
			wl.height = screenHeight * 6 / 10;
		} else {
			wl.height = (screenHeight * 4) / 6;
		}
		getWindow().setAttributes(wl);// 设置属性

		kehuxingming = (EditText) findViewById(R.id.update_dizhibu_kuhuxingming);
		shouji = (EditText) findViewById(R.id.update_dizhibu_shouji);
		dianhua = (EditText) findViewById(R.id.update_dizhibu_dianhua);
		dizhi = (EditText) findViewById(R.id.update_dizhibu_tihuodizhi);/* 提货地址 */
		update_dizhibu_beizhu= (EditText) findViewById(R.id.update_dizhibu_beizhu);/* 备注 */
		Log.d(TAG, entity.getName()+entity.getId());
		kehuxingming.setText(entity.getName());/* 客户名称 */
		shouji.setText(entity.getMobile());/* 手机号码 */
		dianhua.setText(entity.getTelephone());/* 电话号码 */
		dizhi.setText(entity.getAddress());/* 提货地址*/
		update_dizhibu_beizhu.setText(entity.getRemark());/*备注*/
		Button add = (Button) findViewById(R.id.update_dizhibu_tianjia);
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in the order name, telephone, mobile, address, and only the
				// first blank one is reported. A value of only spaces counts as blank because of
				// trim(). The remark is optional.
				if (kehuxingming.getText().toString().trim().equals("")
						&& kehuxingming.getText().toString() != null) {
					Toast.makeText(FaHuoDiZhiBuUpdateActivity.this, "请输入客户名称", Toast.LENGTH_SHORT)
							.show();
				} else if (dianhua.getText().toString().trim().equals("")
						&& dianhua.getText().toString() != null) {
					Toast.makeText(FaHuoDiZhiBuUpdateActivity.this, "请输入电话号码", Toast.LENGTH_SHORT)
							.show();
				} else if (shouji.getText().toString().trim().equals("")
						&& shouji.getText().toString() != null) {
					Toast.makeText(FaHuoDiZhiBuUpdateActivity.this, "请输入手机号码", Toast.LENGTH_SHORT)
							.show();
				} else if (dizhi.getText().toString().trim().equals("")
						&& dizhi.getText().toString() != null) {
					Toast.makeText(FaHuoDiZhiBuUpdateActivity.this, "请输入提货地址", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The dialog cannot be dismissed by tapping outside, so the user waits for the
					// response before it goes away.
					pDialog = new ProgressDialog(
							FaHuoDiZhiBuUpdateActivity.this);
					pDialog.setMessage("请稍后...");
					pDialog.setCanceledOnTouchOutside(false);
					pDialog.show();
					updateHttp();
				}
			}
		});
	}

	private void updateHttp() {
		try {
			// With no network, nothing is sent; the user sees a toast and the dialog is closed at
			// once.
			if (!(CommonUtils
					.isNetworkAvailable(FaHuoDiZhiBuUpdateActivity.this))) {
				Toast.makeText(FaHuoDiZhiBuUpdateActivity.this, "请检查网络连接", Toast.LENGTH_SHORT)
						.show();
				pDialog.dismiss();
			} else {
				final UserEntity userEntity = new UserEntity(MainApplication
						.getMainApplication().getUsername());
				// Each field is a separate single-key map, so AddressBook serializes as a JSON
				// array of one-key objects in the order they are added below.
				List<Object> AddressBook = new ArrayList<Object>();
				Map<String, Object> username = new HashMap<String, Object>();
				Map<String, Object> name = new HashMap<String, Object>();
				Map<String, Object> mobile = new HashMap<String, Object>();
				Map<String, Object> telephone = new HashMap<String, Object>();
				Map<String, Object> address = new HashMap<String, Object>();
				Map<String, Object> isDefault = new HashMap<String, Object>();
				Map<String, Object> id = new HashMap<String, Object>();
				Map<String, Object> remark = new HashMap<String, Object>();
				username.put("username", userEntity.getUsername());
				name.put("name", kehuxingming.getText().toString().trim());
				mobile.put("mobile", shouji.getText().toString().trim());
				telephone.put("telephone", dianhua.getText().toString().trim());
				address.put("address", dizhi.getText().toString().trim());
				isDefault.put("isDefault", entity.getIsDefault());
				id.put("id",entity.getId());
				remark.put("remark", update_dizhibu_beizhu.getText().toString().trim());
				AddressBook.add(username);
				AddressBook.add(name);
				AddressBook.add(mobile);
				AddressBook.add(telephone);
				AddressBook.add(address);
				AddressBook.add(isDefault);
				AddressBook.add(id);
				AddressBook.add(remark);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appid", userEntity.getAppid());
				map.put("AddressBook", AddressBook);
				// The fields are joined without separators in this fixed order: appid, username,
				// the trimmed name, mobile, telephone, address, isDefault, id, a literal 0, then
				// remark. The joined text is URL-encoded as UTF-8 and passed to getCheckString.
				// Changing any field or the order changes the resulting checkString.
				String str = userEntity.getAppid() + userEntity.getUsername()
						+ kehuxingming.getText().toString().trim()
						+ shouji.getText().toString().trim()
						+ dianhua.getText().toString().trim()
						+ dizhi.getText().toString().trim()
						+ entity.getIsDefault()
						+ entity.getId()
						+0
						+update_dizhibu_beizhu.getText().toString().trim();
				Log.d(TAG, str);
				str = URLEncoder.encode(str, "UTF-8").toString();
				map.put("checkString", userEntity.getCheckString(str));
				map.put("page", "0");
				final StringWriter stra = new StringWriter();
				final ObjectMapper mapper = new ObjectMapper();
				mapper.writeValue(stra, map);
				Log.d(TAG, stra.toString());
				RequestParams params = new RequestParams();
				params.put("parameterJson", stra);
				HttpUtil.post("editAddressBook.action", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.d(TAG, response.toString());
								try {
									// The same mapper used to build the request parses the reply.
									// A parse error or a missing status lands in the catch below
									// and shows "修改失败".
									UpdateDiZhiBuResutEntity resutEntity = mapper
											.readValue(response.toString(),
													UpdateDiZhiBuResutEntity.class);
									// Only the status "0000" is handled as success. Any other
									// status dismisses the progress dialog and shows a toast,
									// leaving the form open with its values.
									if (resutEntity.getStatus().equals("0000")) {
										pDialog.dismiss();
										Toast.makeText(
												FaHuoDiZhiBuUpdateActivity.this,
												"修改成功", Toast.LENGTH_SHORT).show();
										// On success the list screen below is brought back and
										// reloads the address book; this dialog is closed.
										Intent intent=new Intent(FaHuoDiZhiBuUpdateActivity.this,FaHuoDiZhiBuActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} else {
										pDialog.dismiss();
										Toast.makeText(
												FaHuoDiZhiBuUpdateActivity.this,
												"添加失败", Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(FaHuoDiZhiBuUpdateActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Toast.makeText(
										FaHuoDiZhiBuUpdateActivity.this,
										"请检查网络", Toast.LENGTH_SHORT).show();
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}

							@Override
							public void onFinish() {
								// Runs after onSuccess or onFailure, so the dialog is closed in
								// every response path. A second dismiss on an already dismissed
								// dialog has no effect.
								pDialog.dismiss();
							}

						});
			}
		} catch (Exception e) {
			// Errors while building the request, such as encoding or serialization, are only
			// printed, and no request is sent.
			e.printStackTrace();
		}
	}

}
