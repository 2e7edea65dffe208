/*
 * Shows and edits the signed-in user's profile. On create it shows a progress dialog and wires the
 * views in initView. If GPS is on it starts a location client whose fixes call personalHttp;
 * otherwise it fetches once with 0.0, 0.0. The fetched profile fills read-only fields and is
 * cached in personalListEntity, which Cancel and rejected edits restore from. Edit mode (isupdate)
 * enables the fields and the avatar picker, which chains a camera shot (1000) or gallery pick
 * (1001) into a crop (1002). The crop's bitmap is saved to path and flagged by ishttpicon, and
 * Confirm posts the fields and, when flagged, uploads that file as Base64.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.PersonalListEntity;
import com.example.zhangshangjiaji.entity.PersonalResutEntity;
import com.example.zhangshangjiaji.entity.ResutEntity;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.CommonUtils;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;
import com.example.zhangshangjiaji.util.Util;
import com.example.zhangshangjiaji.util.baidumap.MyLocationListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Views register this activity with setOnClickListener(this) and all clicks arrive in onClick, so
 * BaseActivity provides the OnClickListener type.
 */
public class PersonalDataActivity extends BaseActivity {

	private Button fujin;
	private EditText kehumingcheng, lianxiren, dianhua, shouji, tihuodizhi;
	private Button update, quxiao, queding;
	private ImageView touxiang;
	/**
	 * Absolute path of the last saved cropped avatar, set by saveCropAvator and read by
	 * updateIconHttp; it stays null until a crop has been saved.
	 */
	private String path;
	private Button bangdingshouji_btn;
	private ProgressDialog pDialog;
	/**
	 * Each request method creates a new mapper here before posting, and the response callbacks
	 * read this field when they run, so they use whichever mapper was created last.
	 */
	private ObjectMapper mapper;
	private RelativeLayout layout_choose;
	private RelativeLayout layout_photo;
	private RelativeLayout layout_all;
	private PopupWindow avatorPop;
	private RelativeLayout zuijinwangdian_rela;
	/**
	 * Last profile returned by a successful fetch or edit. Cancel and a rejected edit copy its
	 * values back into the fields; it is null until the first successful response.
	 */
	private PersonalListEntity personalListEntity;
	/**
	 * Coordinates from the latest location fix, also sent with the edit request; they stay 0.0
	 * when GPS is off or before the first fix arrives.
	 */
	private double d_Longitude;
	private double d_Latitude;
	private final String TAG = "PersonalDataActivity";
	/**
	 * 定位相关
	 */
	public LocationClient mLocationClient = null;
	private MyLocationListener mLocationListener;
	private TextView bangdinghaoma;
	private TextView gongshiname;
	private TextView gongshidianhua;
	private TextView shoujihaoma;
	private TextView shifoubangding;
	/**
	 * True while in edit mode; only then does tapping the avatar open the picker.
	 */
	private Boolean isupdate = false;
	/**
	 * Set once a cropped avatar has been saved; Confirm uploads path only while this is true, and
	 * Cancel or a successful edit clears it.
	 */
	private Boolean ishttpicon = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.personal_data);
		MainApplication.getMainApplication().addActivity(this);
		// The dialog is shown before initView so it covers the first profile fetch; personalHttp
		// dismisses it on success, on failure, or when there is no network.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("请稍后...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		initView();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_personal:
			finish();
			break;
		case R.id.personal_update_btn:
			// Edit mode enables the five fields, swaps Edit for Cancel and Confirm, and hides the
			// nearby-site row and locate button until the edit ends.
			isupdate = true;
			kehumingcheng.setEnabled(true);
			lianxiren.setEnabled(true);
			dianhua.setEnabled(true);
			shouji.setEnabled(true);
			tihuodizhi.setEnabled(true);

			update.setVisibility(View.GONE);
			quxiao.setVisibility(View.VISIBLE);
			queding.setVisibility(View.VISIBLE);

			zuijinwangdian_rela.setVisibility(View.GONE);
			fujin.setVisibility(View.GONE);
			break;

		case R.id.personal_quxiao_btn:
			// Cancel leaves edit mode, drops any pending avatar upload and restores the fields
			// from the cached profile; with no cached profile the typed text remains.
			isupdate = false;
			ishttpicon = false;
			kehumingcheng.setEnabled(false);
			lianxiren.setEnabled(false);
			dianhua.setEnabled(false);
			shouji.setEnabled(false);
			tihuodizhi.setEnabled(false);

			update.setVisibility(View.VISIBLE);
			queding.setVisibility(View.GONE);
			zuijinwangdian_rela.setVisibility(View.VISIBLE);
			fujin.setVisibility(View.VISIBLE);
			quxiao.setVisibility(View.GONE);
			if (personalListEntity != null) {
				bangdinghaoma.setText(personalListEntity.getMobile());
				kehumingcheng.setText(personalListEntity.getName());
				lianxiren.setText(personalListEntity.getContacts());
				dianhua.setText(personalListEntity.getContactsTelephone());
				shouji.setText(personalListEntity.getContactsMobile());
				tihuodizhi.setText(personalListEntity.getAddress());
			}

			break;

		case R.id.personal_touxiang_btn:// 上传头像

			// The picker only opens in edit mode, so a new avatar is only saved while an edit is
			// in progress.
			if (isupdate) {
				showAvatarPop();
			}
			break;

		case R.id.personal_bangdingshouji_btn:// 绑定手机

			Intent intent1 = new Intent(this, BangDingShoujiActivity.class);
			startActivity(intent1);
			// finish() removes this screen from the back stack, so Back from the bind screen does
			// not return here.
			finish();

			break;
		case R.id.personal_queding_btn:// 确定
			// Each of the five fields must be non-empty after trimming; the first empty one shows
			// its prompt and returns without sending anything.
			String str_kehu = kehumingcheng.getText().toString().trim();
			if (str_kehu == null || str_kehu.equals("")) {
				T.showShort(PersonalDataActivity.this, "请输入客户名称");
				return;
			}
			String str_lianxiren = lianxiren.getText().toString().trim();
			if (str_lianxiren == null || str_lianxiren.equals("")) {
				T.showShort(PersonalDataActivity.this, "请输入联系人");
				return;
			}
			String str_dianhua = dianhua.getText().toString().trim();
			if (str_dianhua == null || str_dianhua.equals("")) {
				T.showShort(PersonalDataActivity.this, "请输入联系电话");
				return;
			}
			String str_shouji = shouji.getText().toString().trim();
			if (str_shouji == null || str_shouji.equals("")) {
				T.showShort(PersonalDataActivity.this, "请输入手机号码");
				return;
			}
			String str_tihuo = tihuodizhi.getText().toString().trim();
			if (str_tihuo == null || str_tihuo.equals("")) {
				T.showShort(PersonalDataActivity.this, "请输入提货地址");
				return;
			}

			// Edit mode ends here, but the fields stay enabled until the edit request's onFinish
			// disables them.
			isupdate = false;
			// The edit request and the avatar upload are sent one after the other without waiting,
			// so their responses can arrive in either order.
			updatepersonalHttp(d_Latitude, d_Longitude);

			if (ishttpicon) {
				updateIconHttp();
			}

			break;
		case R.id.personal_call:// 拨打电话

			// Uses the company phone shown by the last fetch; ACTION_CALL dials directly and needs
			// the call-phone permission.
			String phone = gongshidianhua.getText().toString().trim();
			if (phone == null || phone.equals("")) {
				Toast.makeText(PersonalDataActivity.this, "没有公司电话", Toast.LENGTH_SHORT).show();
			} else {
				Intent callintent = new Intent();
				callintent.setAction(Intent.ACTION_CALL);
				callintent.setData(Uri.parse("tel:" + phone));
				startActivity(callintent);
			}
			break;

		case R.id.personal_dingwei_btn:
			Intent intent = new Intent(this, QueryWebSiteActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1000 is the camera capture into filePath, 1001 the gallery pick, 1002 the
		// crop result; 1000 and 1001 both feed an 80x80 crop that returns as 1002.
		switch (requestCode) {
		case 1000:

			if (resultCode == Activity.RESULT_OK) {
				// 有sd卡
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					// filePath was set by the camera option in showAvatarPop before the capture,
					// and the camera wrote its image there through EXTRA_OUTPUT.
					File file = new File(filePath);

					startImageAction(Uri.fromFile(file), 80, 80,
							1002, true);

				} else {
					Toast.makeText(PersonalDataActivity.this, "SD不可用", Toast.LENGTH_SHORT)
							.show();
				}

			}

			break;
		case 1001:

			if (avatorPop != null)

			{
				avatorPop.dismiss();

			}

			// Null data is ignored without a toast; a non-OK result that still carries data shows
			// the failure toast.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					// 有sd卡
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						Uri uri = data.getData();
						startImageAction(uri, 80, 80, 1002,
								true);

					} else {
						Toast.makeText(PersonalDataActivity.this, "SD不可用", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(PersonalDataActivity.this, "照片获取失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 1002:

			if (avatorPop != null)

			{
				avatorPop.dismiss();

			}
			if (data != null) {
				// saveCropAvator reads the bitmap from the result's extras; filePath is then
				// cleared so the next capture sets its own.
				saveCropAvator(data);
				filePath = new String();
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {

		// 退出时销毁定位
		super.onDestroy();
		// Stopping the client and unregistering the listener keeps later fixes from calling
		// personalHttp after the activity is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mLocationListener);

		}
	}

	/**
	 * Target file for the camera capture; set when the camera option is tapped and read when
	 * request 1000 returns.
	 */
	private String filePath;

	/**
	 * A new popup is inflated on each call and stored in avatorPop, which the result handlers for
	 * 1001 and 1002 dismiss.
	 */
	private void showAvatarPop() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);

		View view = mLayoutInflater.inflate(R.layout.photo_showavator, null);
		RelativeLayout photo_show = (RelativeLayout) view
				.findViewById(R.id.photo_showavator_relative);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);
		layout_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 拍照
				layout_photo.setBackgroundColor(getResources().getColor(
						R.color.huisebg));
				layout_choose.setBackgroundColor(getResources().getColor(
						R.color.white));

				File dir = new File(MainApplication.MyAvatarDir);// 文件夹路径

				if (!dir.exists()) {// 如果不存在，那就建立这个文件夹
					dir.mkdirs();

				}
				// 照片文件，以时间命名
				File file = new File(dir, new SimpleDateFormat("yyMMddHHmmss")
						.format(new Date()));

				// The name is the current time to the second (12 digits, no extension), so two
				// captures within the same second share one file.
				filePath = file.getAbsolutePath();
				// 输出路径
				Uri imageUri = Uri.fromFile(file);

				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// 指定照片保存路径（SD卡）
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				startActivityForResult(openCameraIntent,
						1000);

			}
		});

		layout_choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 去相册
				layout_photo.setBackgroundColor(getResources().getColor(
						R.color.white));
				layout_choose.setBackgroundColor(getResources().getColor(
						R.color.huisebg));

				// ACTION_PICK on the external images collection returns the chosen image's content
				// Uri in data.getData(), handled as request 1001.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1001);

			}
		});

		// 获取屏幕的宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The screen width and the 600-pixel height passed to the constructor below are replaced
		// later by MATCH_PARENT and WRAP_CONTENT.
		int mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）

		// 创建PopupWindow实例,宽度为屏幕宽度,高度为600
		avatorPop = new PopupWindow(view, mScreenWidth, 600);

		// Because the popup is outside-touchable, touches outside it arrive as ACTION_OUTSIDE;
		// they dismiss it and are consumed.
		avatorPop.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		// Tapping the popup's root area closes it; the two option rows handle their own clicks.
		photo_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				avatorPop.dismiss();

			}
		});

		// 设置宽度
		avatorPop.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高度
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);

		// PopupWindow needs a background drawable for outside touches and Back to dismiss it on
		// older platform versions.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());

		// 设置动画
		avatorPop.setAnimationStyle(R.style.GrowFromBottom);
		// 在布局文件中的位置
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Launches the system crop on uri when isCrop is true, or a content chooser otherwise; both
	 * variants carry the same crop extras. Both calls here pass isCrop true, 80x80 and request
	 * 1002.
	 */
	private void startImageAction(Uri uri, int outputX, int outputY,
			int requestCode, boolean isCrop) {

		Intent intent;
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}

		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// With aspectX above, 1:1 forces a square selection, and outputX and outputY then scale it
		// to the requested size, e.g. 80x80 pixels.
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// 指定图片输出地址
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		// return-data asks for the cropped bitmap in the result's data extra, which saveCropAvator
		// reads, while EXTRA_OUTPUT above points back at the source uri.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Writes bitmap as PNG to dirpath/filename, creating the directory and file as needed; with
	 * isDelete an existing file is removed first. Errors are only printed, so the caller gets no
	 * signal that the write failed, and PNG being lossless makes the quality 100 argument
	 * irrelevant.
	 */
	public static void saveBitmap(String dirpath, String filename, Bitmap bitmap,
			boolean isDelete) {
		File dir = new File(dirpath);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dirpath, filename);
		if (isDelete) {
			if (file.exists()) {
				file.delete(); // delete the exists file
			}
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(file);
			// The stream is flushed only when compress reports success; the finally block closes
			// it either way.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				out.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Takes the cropped bitmap from the data extra, shows it, saves it under a new timestamp name
	 * and records that file in path for upload. When the extras or the bitmap are missing nothing
	 * changes, including ishttpicon.
	 */
	private void saveCropAvator(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				ishttpicon = true;
				touxiang.setImageBitmap(bitmap);

				String filename = new SimpleDateFormat("yyMMddHHmmss")
						.format(new Date());
				// path joins MyAvatarDir and filename by plain concatenation while saveBitmap uses
				// new File(dir, name); the two name the same file only when MyAvatarDir ends with
				// a separator.
				path = MainApplication.MyAvatarDir + filename; // 保存
				
				
				saveBitmap(MainApplication.MyAvatarDir, filename, bitmap, true);

				if (bitmap != null && bitmap.isRecycled()) {
					bitmap.recycle();
				}

			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		// Binds the views, registers this as their click listener, starts the five fields
		// disabled, then either starts location updates or fetches once with 0.0, 0.0.
		layout_all = (RelativeLayout) findViewById(R.id.personal_relative);
		zuijinwangdian_rela = (RelativeLayout) findViewById(R.id.personal_zuijinwangdian_rela);
		Button back = (Button) findViewById(R.id.back_personal);
		back.setOnClickListener(this);
		fujin = (Button) findViewById(R.id.personal_dingwei_btn);
		fujin.setOnClickListener(this);
		ImageButton call = (ImageButton) findViewById(R.id.personal_call);
		call.setOnClickListener(this);

		update = (Button) findViewById(R.id.personal_update_btn);
		update.setOnClickListener(this);
		queding = (Button) findViewById(R.id.personal_queding_btn);
		queding.setOnClickListener(this);
		quxiao = (Button) findViewById(R.id.personal_quxiao_btn);
		quxiao.setOnClickListener(this);

		bangdingshouji_btn = (Button) findViewById(R.id.personal_bangdingshouji_btn);
		bangdingshouji_btn.setOnClickListener(this);

		kehumingcheng = (EditText) findViewById(R.id.personal_kehumingcheng);
		lianxiren = (EditText) findViewById(R.id.personal_lianxiren);
		dianhua = (EditText) findViewById(R.id.personal_lianxidianhua);
		shouji = (EditText) findViewById(R.id.personal_shouji);
		tihuodizhi = (EditText) findViewById(R.id.personal_goods_site);

		TextView username = (TextView) findViewById(R.id.personal_username);
		username.setText(MainApplication.getMainApplication().getUsername());

		shoujihaoma = (TextView) findViewById(R.id.personal_shoujihaoma);

		shifoubangding = (TextView) findViewById(R.id.personal_shifoubangdiang);

		touxiang = (ImageView) findViewById(R.id.personal_touxiang_btn);
		touxiang.setOnClickListener(this);

		kehumingcheng.setEnabled(false);
		lianxiren.setEnabled(false);
		dianhua.setEnabled(false);
		shouji.setEnabled(false);
		tihuodizhi.setEnabled(false);

		// bangdinghaoma and shoujihaoma are bound to the same view id, so both writes land on one
		// TextView.
		bangdinghaoma = (TextView) findViewById(R.id.personal_shoujihaoma);
		gongshiname = (TextView) findViewById(R.id.personal_gongsiname);
		gongshidianhua = (TextView) findViewById(R.id.personal_gongshidianhua);

		// With GPS on, the profile is fetched only when a fix arrives after start(), so the
		// progress dialog stays up until then; with GPS off it is fetched once at 0.0, 0.0.
		if (Util.isOpenGps(PersonalDataActivity.this)) {

			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
			mLocationClient
					.registerLocationListener(mLocationListener = new MyLocationListener() {
						@Override
						public void onReceiveLocation(BDLocation location) {

							if (location != null) {

								d_Latitude = location.getLatitude();
								d_Longitude = location.getLongitude();
								Log.d(TAG, location.getLatitude() + "-----"
										+ location.getLongitude());
								// Every fix refetches the profile and rewrites all the fields,
								// including while the user is in edit mode.
								personalHttp(d_Latitude, d_Longitude);

							}

						}
					});// 注册监听函数

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			// 60 * 60 * 1000 = 3,600,000 ms between periodic location requests.
			option.setScanSpan(60 * 60 * 1000);// 设置发起定位请求的间隔时间为一小时
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向

			mLocationClient.setLocOption(option);
			mLocationClient.start();

		} else {
			personalHttp(0.0, 0.0);
		}
	}

	/*
	 * 获取我的资料
	 */
	private void personalHttp(double latitude, double longitude) {
		try {

			// With no network the dialog is dismissed and nothing is fetched, so the fields stay
			// empty.
			if (!CommonUtils.isNetworkAvailable(PersonalDataActivity.this)) {

				Toast.makeText(PersonalDataActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
				return;
			}

			UserEntity userEntity = new UserEntity(MainApplication
					.getMainApplication().getUsername());

			// The user array holds one map with the username; the JSON body has appid, user,
			// checkString, latitude and longitude.
			List<Object> user = new ArrayList<Object>();
			Map<String, Object> map_user1 = new HashMap<String, Object>();
			map_user1.put("username", userEntity.getUsername());
			user.add(map_user1);

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("appid", userEntity.getAppid());
			map1.put("user", user);

			// The checksum input is appid, username, latitude and longitude joined as text; appid
			// "a", username "u" and a 0.0, 0.0 location give "au0.00.0", which is URL-encoded and
			// passed to getCheckString.
			String s = userEntity.getAppid() + userEntity.getUsername()
					+ latitude + longitude;
			String checkString = URLEncoder.encode(s, "UTF-8");
			String cs = userEntity.getCheckString(checkString);

			map1.put("checkString", cs);
			map1.put("latitude", latitude);
			map1.put("longitude", longitude);

			StringWriter stringWriter = new StringWriter();
			mapper = new ObjectMapper();
			mapper.writeValue(stringWriter, map1);
			RequestParams params = new RequestParams();
			// The whole JSON body travels as the single form parameter parameterJson.
			params.put("parameterJson", stringWriter);
			Log.d(TAG, stringWriter.toString());
			HttpUtil.post("personalInfo.action", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d(TAG, response.toString());

							try {
								// The response is parsed twice: first as a generic ResutEntity to
								// check that data is present and non-empty, then as
								// PersonalResutEntity to read the typed profile.
								ResutEntity resultEntity = mapper.readValue(
										response.toString(),
										ResutEntity.class);
								if (resultEntity.getData() != null
										&& !resultEntity.getData().toString()
												.equals("")) {
									PersonalResutEntity resutEntity = mapper
											.readValue(response.toString(),
													PersonalResutEntity.class);

									String status = resutEntity.getStatus();

									// Status "0000" is the only value treated as success; any
									// other status shows the server's msg and leaves the fields
									// unchanged.
									if (status.equals("0000")) {

										personalListEntity = null;
										personalListEntity = resutEntity
												.getData();
										// A null or blank mobile shows the bind button and the
										// not-bound label; otherwise both are hidden and the
										// mobile is stored in MainApplication.
										if (personalListEntity.getMobile() == null
												|| personalListEntity
														.getMobile().trim()
														.equals("")) {
											bangdingshouji_btn
													.setVisibility(View.VISIBLE);
											shifoubangding
													.setVisibility(View.VISIBLE);
											shifoubangding.setText("(未绑定)");
										} else {

											bangdingshouji_btn
													.setVisibility(View.GONE);
											shifoubangding
													.setVisibility(View.GONE);

											// 绑定手机号码
											MainApplication
													.getMainApplication()
													.setMobile(
															personalListEntity
																	.getMobile());

										}
										// 绑定电话
										bangdinghaoma
												.setText(personalListEntity
														.getMobile());
										kehumingcheng
												.setText(personalListEntity
														.getName());

										lianxiren
												.setText(personalListEntity
														.getContacts());
										dianhua.setText(personalListEntity
												.getContactsTelephone());
										shouji.setText(personalListEntity
												.getContactsMobile());
										tihuodizhi.setText(personalListEntity
												.getAddress());

										shoujihaoma.setText(personalListEntity
												.getMobile());
										gongshiname.setText(personalListEntity
												.getDefaultOrg());
										gongshidianhua
												.setText(personalListEntity
														.getQueryTelephone());

										// No icon: the default avatar; else a relative path handed to HttpUtil.get.
										refreshAvatar(TextUtils.isEmpty(personalListEntity.getIcons()) ? null
												: "IconImages/" + personalListEntity.getIcons());

									} else {
										Toast.makeText(PersonalDataActivity.this, resutEntity.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(
											PersonalDataActivity.this,
											resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// Parse and UI errors are printed and swallowed; the finally block
								// still dismisses the dialog.
								e.printStackTrace();

							} finally {
								pDialog.dismiss();

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {

							Toast.makeText(PersonalDataActivity.this, "获取资料失败", Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						// onFinish follows both onSuccess and onFailure, so the dialog is
						// dismissed whatever the outcome.
						@Override
						public void onFinish() {
							pDialog.dismiss();
						}

					});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/*
	 * 修改资料
	 */
	private void updatepersonalHttp(double latitude, double longitude) {
		// Posts the edited fields. The user array holds six single-entry maps in the order
		// username, name, contacts, contactsTelephone, contactsMobile, address, sent under the key
		// "User".
		try {

			if (!CommonUtils.isNetworkAvailable(PersonalDataActivity.this)) {

				Toast.makeText(PersonalDataActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				pDialog.dismiss();
				return;
			}

			UserEntity userEntity = new UserEntity(MainApplication
					.getMainApplication().getUsername());

			List<Object> user = new ArrayList<Object>();
			Map<String, Object> map_user1 = new HashMap<String, Object>();
			map_user1.put("username", userEntity.getUsername());
			user.add(map_user1);
			Map<String, Object> map_user2 = new HashMap<String, Object>();
			map_user2.put("name", kehumingcheng.getText().toString().trim());
			user.add(map_user2);
			Map<String, Object> map_user3 = new HashMap<String, Object>();
			map_user3.put("contacts", lianxiren.getText().toString().trim());
			user.add(map_user3);
			Map<String, Object> map_user4 = new HashMap<String, Object>();
			map_user4.put("contactsTelephone", dianhua.getText().toString()
					.trim());
			user.add(map_user4);
			Map<String, Object> map_user5 = new HashMap<String, Object>();
			map_user5.put("contactsMobile", shouji.getText().toString().trim());
			user.add(map_user5);
			Map<String, Object> map_user6 = new HashMap<String, Object>();
			map_user6.put("address", tihuodizhi.getText().toString().trim());
			user.add(map_user6);

			Map<String, Object> map_1 = new HashMap<String, Object>();
			map_1.put("appid", userEntity.getAppid());
			map_1.put("User", user);

			// The checksum input concatenates appid, username, the five trimmed fields in form
			// order, then latitude and longitude; adding, removing or reordering a field changes
			// the value given to getCheckString.
			String s = userEntity.getAppid() + userEntity.getUsername()
					+ kehumingcheng.getText().toString().trim()
					+ lianxiren.getText().toString().trim()
					+ dianhua.getText().toString().trim()
					+ shouji.getText().toString().trim()
					+ tihuodizhi.getText().toString().trim() + latitude
					+ longitude;
			Log.d(TAG,"s="+ s);
			String checkString = URLEncoder.encode(s, "UTF-8");
			String cs = userEntity.getCheckString(checkString);

			map_1.put("checkString", cs);
			map_1.put("latitude", latitude);
			map_1.put("longitude", longitude);

			StringWriter stringWriter = new StringWriter();
			mapper = new ObjectMapper();
			mapper.writeValue(stringWriter, map_1);
			RequestParams params = new RequestParams();
			params.put("parameterJson", stringWriter);
			Log.d(TAG, stringWriter.toString());
			HttpUtil.post("editPersonalInfo.action", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							Log.d(TAG, response.toString());

							try {
								ResutEntity resultEntity = mapper.readValue(
										response.toString(),
										ResutEntity.class);
								if (resultEntity.getData() != null
										&& !resultEntity.getData().toString()
												.equals("")) {
									PersonalResutEntity resutEntity = mapper
											.readValue(response.toString(),
													PersonalResutEntity.class);

									String status = resutEntity.getStatus();

									// On success the pending avatar flag is cleared and the
									// returned profile replaces the cache and refills the fields;
									// company name, company phone and avatar are not refreshed
									// here.
									if (status.equals("0000")) {

										ishttpicon = false;

										PersonalListEntity temp = resutEntity
												.getData();
										personalListEntity = null;
										personalListEntity = temp;

										if (temp.getMobile() == null
												|| temp.getMobile().trim().equals("")) {
											bangdingshouji_btn
													.setVisibility(View.VISIBLE);
											shifoubangding
													.setVisibility(View.VISIBLE);
											shifoubangding.setText("(未绑定)");
										} else {

											bangdingshouji_btn
													.setVisibility(View.GONE);
											shifoubangding
													.setVisibility(View.GONE);

											// 绑定手机号码
											MainApplication
													.getMainApplication()
													.setMobile(
															temp.getMobile());

										}
										// 绑定电话
										bangdinghaoma.setText(temp.getMobile());
										kehumingcheng.setText(temp.getName());
										lianxiren
												.setText(temp.getContacts());
										dianhua.setText(temp
												.getContactsTelephone());
										shouji.setText(temp
												.getContactsMobile());
										tihuodizhi
												.setText(temp.getAddress());

										shoujihaoma
										.setText(temp.getMobile());

									} else {
										// A rejected edit puts the cached values back into the
										// fields, discarding what was typed, then shows the server
										// message.
										if (personalListEntity != null) {
											bangdinghaoma.setText(personalListEntity
													.getMobile());
											kehumingcheng
													.setText(personalListEntity
															.getName());

											lianxiren
													.setText(personalListEntity
															.getContacts());
											dianhua.setText(personalListEntity
													.getContactsTelephone());
											shouji.setText(personalListEntity
													.getContactsMobile());
											tihuodizhi
													.setText(personalListEntity
															.getAddress());
										}
										Toast.makeText(PersonalDataActivity.this,
												resutEntity.getMsg(), Toast.LENGTH_SHORT).show();

									}
								} else {
									if (personalListEntity != null) {
										bangdinghaoma.setText(personalListEntity
												.getMobile());
										kehumingcheng
												.setText(personalListEntity
														.getName());

										lianxiren
												.setText(personalListEntity
														.getContacts());
										dianhua.setText(personalListEntity
												.getContactsTelephone());
										shouji.setText(personalListEntity
												.getContactsMobile());
										tihuodizhi
												.setText(personalListEntity
														.getAddress());
									}
									Toast.makeText(PersonalDataActivity.this,
											resultEntity.getMsg(), Toast.LENGTH_SHORT).show();

								}
							} catch (Exception e) {
								e.printStackTrace();

							} finally {
								pDialog.dismiss();

							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {

							Toast.makeText(PersonalDataActivity.this, "修改资料失败", Toast.LENGTH_SHORT)
									.show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						// Returns the screen to read-only mode whatever the outcome, restoring the
						// buttons and rows that edit mode hid.
						@Override
						public void onFinish() {
							pDialog.dismiss();

							kehumingcheng.setEnabled(false);
							lianxiren.setEnabled(false);
							dianhua.setEnabled(false);
							shouji.setEnabled(false);
							tihuodizhi.setEnabled(false);

							update.setVisibility(View.VISIBLE);
							queding.setVisibility(View.GONE);
							quxiao.setVisibility(View.GONE);
							zuijinwangdian_rela.setVisibility(View.VISIBLE);
							fujin.setVisibility(View.VISIBLE);
						}

					});

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 获取头像
	 */
	private void refreshAvatar(String icons) {

		// A null or empty name shows the bundled default avatar; otherwise the image is downloaded
		// through HttpUtil.get with the given relative path.
		if (icons == null || icons.equals("")) {

			touxiang.setImageResource(R.drawable.gerenziliao_touxiang);

		} else {

			HttpUtil.get(icons, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] avatarFile) {

					// Only status 200 is decoded; decodeByteArray returns null for bytes that are
					// not an image, which leaves the view without a picture.
					if (statusCode == 200) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(
								avatarFile, 0, avatarFile.length);

						touxiang.setImageBitmap(bitmap);
					} else
						touxiang.setImageResource(R.drawable.gerenziliao_touxiang);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] avatarFile, Throwable error) {
					touxiang.setImageResource(R.drawable.gerenziliao_touxiang);

				}

			});

		}

	}

	/**
	 * 头像上传
	 */
	private void updateIconHttp() {

		// Uploads the saved avatar file at path as Base64 in imageStr. The checksum here covers
		// only appid and username, e.g. "a" and "u" give "au" before encoding.
		try {

			UserEntity userEntity = new UserEntity(MainApplication
					.getMainApplication().getUsername());

			List<Object> user = new ArrayList<Object>();
			Map<String, Object> map_user1 = new HashMap<String, Object>();
			map_user1.put("username", userEntity.getUsername());
			user.add(map_user1);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", userEntity.getAppid());
			map.put("user", user);

			String s = userEntity.getAppid() + userEntity.getUsername();

			String checkString = URLEncoder.encode(s, "UTF-8");
			String cs = userEntity.getCheckString(checkString);
			map.put("checkString", cs);

			File file = new File(path);

			if (file != null) {
				FileInputStream inputStream = new FileInputStream(file);

				// The buffer is 100 bytes larger than the file and filled by a single read; only
				// the length bytes actually read are encoded.
				byte[] buffer = new byte[(int) file.length() + 100];

				int length = inputStream.read(buffer);
				inputStream.close();
				String data = Base64.encodeToString(buffer, 0, length,
						Base64.DEFAULT);

				map.put("imageStr", data);

				StringWriter stringWriter = new StringWriter();
				mapper = new ObjectMapper();
				mapper.writeValue(stringWriter, map);
				RequestParams params = new RequestParams();
				params.put("parameterJson", stringWriter);
				Log.d(TAG, stringWriter.toString() + "------" + params.toString());
				// The response is only logged; the upload's outcome changes neither ishttpicon nor
				// the displayed image.
				HttpUtil.post("changeIcon.action", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {

								Log.d(TAG, response.toString());

							}

							@Override
							public void onFinish() {

								// Dismisses the shared progress dialog, as the other request
								// handlers do.
								pDialog.dismiss();
							}

						});
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
