/*
 * Covers the outlet map, the product and promotion lists, and the message center, with AppServer
 * started once for the class on port 8089. Position comes from LocationClient.setPosition and is
 * reset after every test. GPS state is switched through the shadow LocationManager, and an
 * orientation sensor is added to the shadow SensorManager for the map screen to listen to.
 * Asynchronous work is awaited with until, which idles the main looper between polls.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.navisdk.BaiduNaviManager;
import com.example.zhangshangjiaji.db.CacheDB;

import com.example.zhangshangjiaji.R;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OutletsProductsNoticesTest {

	@BeforeClass
	public static void server() throws Exception {
		AppServer.start(8089);
	}

	/** 定位替身的位置是静态的：放回默认位置，别的测试照旧 */
	@After
	public void defaultPosition() {
		LocationClient.setPosition(23.1291, 113.2644, "广州市", "广东省广州市越秀区府前路1号");
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times with a 50 ms sleep, about ten seconds, idling the main looper each
		// time. The final assert fails the test on timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 列表 → 点一项 → 详情，图片经 ImageLoader 从服务端载入 */
	static <T extends Activity> T listThenDetails(Class<? extends Activity> list, int listId, Class<T> details)
			throws InterruptedException {
		Activity a = Robolectric.setupActivity(list);
		ListView lv = a.findViewById(listId);
		// The list fills from the server asynchronously, and clicking before a row exists would
		// start nothing.
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Clicks row 0 through the ListView itself, with no row view, which still reaches its item
		// click listener.
		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The details screen is built from the Intent the list launched, so it receives the extras
		// the list put in.
		T d = Robolectric.buildActivity(details, i).setup().get();
		ImageView pic = d.findViewById(R.id.iv_pic);
		// The picture arrives after a download, so the wait ends when the view has any drawable.
		until(() -> pic.getDrawable() != null);
		return d;
	}

	@Test
	public void productsListThenDetailsWithPicture() throws Exception {
		ChanPinDetailsActivity d = listThenDetails(ChanPinActivity.class, R.id.chanpin_listview,
				ChanPinDetailsActivity.class);
		assertEquals("标准快递", text(d, R.id.chanpin_details_name));
		assertEquals("经济实惠，全国通达", text(d, R.id.chanpin_details_title));
	}

	@Test
	public void promotionsListThenDetails() throws Exception {
		FavouurableDetailsActivity d = listThenDetails(FavourableActivity.class, R.id.favourable_listview,
				FavouurableDetailsActivity.class);
		assertEquals("新注册用户首单立减10元", text(d, R.id.activity_details_huodongname));
		assertEquals("2024年01月01日到2030年12月31日", text(d, R.id.activity_details_riqi));
		assertEquals("活动期间新注册用户在掌上寄寄下单，首单运费立减10元。", text(d, R.id.activity_details_neirong));
	}

	static void gps(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// Switches both providers together, so the screen sees location as fully on or fully off.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	@Test
	public void outletsNearbyThenDialogCallAndNavigation() throws Exception {
		gps(true);
		// A Beijing position makes the nearby search return Beijing outlets.
		LocationClient.setPosition(39.915, 116.404, "北京", "北京市东城区天安门");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds an orientation sensor for the screen to register with; the last assert checks that
		// its listener is gone after destroy.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ActivityController<QueryWebSiteActivity> c = Robolectric.buildActivity(QueryWebSiteActivity.class).setup();
		QueryWebSiteActivity a = c.get();
		BaiduMap map = ((MapView) a.findViewById(R.id.queryweb_bmapView)).getMap();
		// Two markers appear for the outlets near the position.
		until(() -> map.getOverlays().size() == 2);
		map.clickMarker((Marker) map.getOverlays().get(0));
		until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.daohang_btn) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("北京朝阳营业部", ((TextView) d.findViewById(R.id.daohang_wangdian)).getText().toString());
		assertEquals("北京市朝阳区建国路93号", ((TextView) d.findViewById(R.id.daohang_wodedizhi)).getText().toString());
		d.findViewById(R.id.daohang_yewudianhua_btn).performClick();
		assertEquals("tel:010-65001001", shadowOf(a).getNextStartedActivity().getDataString());
		d.findViewById(R.id.daohang_btn).performClick();
		Intent nav = shadowOf(a).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), nav.getComponent().getClassName());
		// The navigation Intent carries the outlet's latitude as the end point, compared within
		// 1e-9.
		assertEquals(39.9087, nav.getDoubleExtra(BaiduNaviManager.END_LATITUDE, 0), 1e-9);
		// 按文字搜索
		((EditText) a.findViewById(R.id.querywebsite_location)).setText("海淀");
		a.findViewById(R.id.querywebsite_location_btn).performClick();
		// A text search for 海淀 replaces the markers with a single one.
		until(() -> map.getOverlays().size() == 1);
		c.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty()); // 界面停下，方向传感器也停
	}

	@Test
	public void noticesListedDetailsDeleteOneDeleteAll() throws Exception {
		// Two notices are delivered through PushManager; idling lets them be stored before the
		// message center opens.
		PushManager.pushNotice(RuntimeEnvironment.getApplication(), "中秋优惠", "寄件八折");
		PushManager.pushNotice(RuntimeEnvironment.getApplication(), "国庆放假", "十月一日照常收件");
		shadowOf(Looper.getMainLooper()).idle();
		MessageCenterActivity a = Robolectric.setupActivity(MessageCenterActivity.class);
		ListView lv = a.findViewById(R.id.messagecenter_listview);
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 is the second notice pushed, so its details show the second content.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.messagecenter_item_join_details).performClick();
		MessageDetailsActivity d = Robolectric.buildActivity(MessageDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("十月一日照常收件", text(d, R.id.messagedetails_neirong));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.messagecenter_item_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		// Deleting row 0 removes the first notice from both CacheDB and the list.
		assertEquals("国庆放假", new CacheDB(a).SelectMes().get(0).getTitle());
		assertEquals(1, lv.getAdapter().getCount());
		// The delete-all button, once confirmed, empties both the database and the list.
		a.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		assertEquals(0, new CacheDB(a).SelectMes().size());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void gpsOffDialogAndEmptySearchText() throws Exception {
		gps(false);
		Robolectric.setupActivity(QueryWebSiteActivity.class);
		// With location providers off, the screen opens an alert asking to turn GPS on.
		assertEquals("设置打开GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		gps(true);
		QueryWebSiteActivity a = Robolectric.setupActivity(QueryWebSiteActivity.class);
		// A search with empty text is refused with a toast.
		a.findViewById(R.id.querywebsite_location_btn).performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
	}
}
