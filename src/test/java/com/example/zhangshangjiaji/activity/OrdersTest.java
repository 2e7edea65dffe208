/*
 * Drives order placement, my orders, order details, waybill tracking and freight lookup through
 * the real screens against AppServer. Each test starts AppServer on port 8089 with zhangsan as the
 * signed-in user. The class does not extend Screens and carries its own helpers: waitFor polls
 * while idling the main looper, click and tap return the latest toast text, and next checks which
 * activity was launched. Two tests share placeOrder, which hands back the Intent that opens the
 * new order's details.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.SelectCityAdpater;
import com.example.zhangshangjiaji.entity.OrderListEntity;
import com.example.zhangshangjiaji.util.MainApplication;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** 下单、我的订单、订单详情、运单查询、运价时效，经真实界面和服务端替身 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private final MainApplication app = MainApplication.getMainApplication();

	@Before
	public void setUp() throws Exception {
		AppServer.start(8089);
		app.setUsername("zhangsan"); // 替身种子里的用户，如登录后
	}

	static void waitFor(BooleanSupplier ok) throws InterruptedException {
		// Runs up to 200 rounds of 25 ms, about five seconds in all. Each round idles the main
		// looper so callbacks posted by background work run before the condition is checked again.
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so a timeout fails the test here.
		assertTrue(ok.getAsBoolean());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String click(Activity a, int id) {
		return tap(a.findViewById(id));
	}

	static String tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the latest toast shown, which is one from an earlier action if this tap showed
		// none.
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Fails if the started activity is not of class c; the Intent is returned so callers can
		// read its extras.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** 填表下单，点成功对话框的“查看订单”，返回打开订单详情的 Intent */
	private Intent placeOrder() throws Exception {
		ActivityController<PlaceOrderActivity> c = Robolectric.buildActivity(PlaceOrderActivity.class).setup();
		PlaceOrderActivity a = c.get();
		// Idling lets the location result arrive before the city field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广州市", text(a, R.id.place_city)); // 定位给出的城市
		type(a, R.id.place_kehuxingming, "王五");
		type(a, R.id.place_dianhua, "020-87654321");
		type(a, R.id.place_shouji, "13700137000");
		click(a, R.id.place_tihuariqi);
		// Confirming the date dialog fills the pickup date in yyyy-MM-dd form.
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(text(a, R.id.place_tihuariqi).matches("\\d{4}-\\d\\d-\\d\\d"));
		// This address has four keywords (市, 区, 路, 号), enough to pass the three-keyword rule.
		type(a, R.id.place_tihuodizhi, "广州市天河区天河路385号");
		click(a, R.id.placte_querenxiadang_btn);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join));
		Intent details = next(a, OrderDetailsActivity.class);
		// Runs the activity through pause, stop and destroy so the location client can be checked
		// after the page closes.
		c.pause().stop().destroy();
		assertFalse(a.mLocationClient.isStarted()); // 下单页关了，定位随之停止
		return details;
	}

	@Test
	public void placedOrderShowsInDetailsAndMyOrders() throws Exception {
		Intent i = placeOrder();
		String code = i.getStringExtra("QUERY_CODE");
		OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, i).setup().get();
		// Details load asynchronously; the order number shown must equal the QUERY_CODE the
		// placement passed on.
		waitFor(() -> code.equals(text(d, R.id.orderdetails_dingdanhao)));
		assertEquals("王五", text(d, R.id.orderdetails_clientele_number));
		assertEquals("广州市", text(d, R.id.orderdetails_city));
		assertEquals("待接单", text(d, R.id.orderdetails_goods_state));

		MyOrderActivity m = Robolectric.setupActivity(MyOrderActivity.class);
		ListView list = m.findViewById(R.id.myorder_listview);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 is the order just placed, so clicking it opens details with the same code.
		shadowOf(list).performItemClick(0);
		assertEquals(code, next(m, OrderDetailsActivity.class).getStringExtra("QUERY_CODE"));
		// The waybill button is hidden on the new, still pending order.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.myorder_item_chaxun_btn).getVisibility());
		int p = 0; // 种子里已提货(2)的订单可查运单
		// Scans for the first order in state 2; the loop relies on the list holding one.
		while (!((OrderListEntity) list.getItemAtPosition(p)).getState().equals("2"))
			p++;
		tap(list.getAdapter().getView(p, null, list).findViewById(R.id.myorder_item_chaxun_btn));
		assertEquals(((OrderListEntity) list.getItemAtPosition(p)).getShippingnoteCode(),
				next(m, QueryOrderActivity.class).getStringExtra("QUERY_CODE"));
	}

	@Test
	public void tracksWaybill() throws Exception {
		// The details Intent is retargeted to QueryOrderActivity, so its QUERY_CODE extra feeds
		// the tracking query.
		Intent i = placeOrder().setClass(app, QueryOrderActivity.class);
		QueryOrderActivity q = Robolectric.buildActivity(QueryOrderActivity.class, i).setup().get();
		ListView list = q.findViewById(R.id.queryorder_listview);
		click(q, R.id.queryorder_btn);
		// A just-placed order has exactly one tracking entry.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("已下单，等待揽收", ((TextView) row.findViewById(R.id.queryorder_item_xinxi)).getText().toString());

		// An unknown waybill number ends in a not-found toast instead of a list.
		type(q, R.id.queryorder_yundanhao, "12345");
		click(q, R.id.queryorder_btn);
		waitFor(() -> "没有查到该运单的信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 在选城市界面搜索或按侧边索引字母选一个城市 */
	private void pick(ActivityController<FreightagingActivity> f, String search, char letter) {
		SelectCityActivity s = Robolectric.buildActivity(SelectCityActivity.class,
				next(f.get(), SelectCityActivity.class)).setup().get();
		ListView list = s.findViewById(R.id.selectcity_listview);
		type(s, R.id.queryorder_city, search);
		click(s, R.id.ibtn_serach);
		SelectCityAdpater ad = (SelectCityAdpater) list.getAdapter();
		// With a search term the first result row is taken and letter is ignored. With an empty
		// search the row is the first one under letter in the side index; 'S' gives 上海 below.
		int pos = search.isEmpty() ? ad.getPositionForSection(letter) : 0;
		tap(list.getAdapter().getView(pos, null, list).findViewById(R.id.selectcity_item));
		next(s, FreightagingActivity.class);
		// Pausing and resuming the freight screen repeats the return from the picker, so the
		// screen shows the chosen city.
		f.pause().resume();
	}

	@Test
	public void freightBetweenChosenCities() throws Exception {
		app.setStartcity("请输入"); // 首页进入时的占位
		app.setEndcity("请输入");
		ActivityController<FreightagingActivity> c = Robolectric.buildActivity(FreightagingActivity.class).setup();
		FreightagingActivity f = c.get();
		// Querying without a start city is refused with a toast.
		assertEquals("请选择发货城市", click(f, R.id.freightaging_chaxun_btn));
		click(f, R.id.freightaging_fahuochengshi);
		pick(c, "京", ' ');
		assertEquals("北京", text(f, R.id.freightaging_fahuochengshi));
		assertEquals("请选择收货地址", click(f, R.id.freightaging_chaxun_btn));
		click(f, R.id.freightaging_shouhuochengshi);
		pick(c, "", 'S'); // 侧边索引 S 的第一行
		assertEquals("上海", text(f, R.id.freightaging_shouhuochengshi));
		// The swap button exchanges the two cities, so the route becomes 上海 to 北京.
		click(f, R.id.freightaging_jiaohuan_btn);
		assertEquals("上海", text(f, R.id.freightaging_fahuochengshi));
		click(f, R.id.freightaging_chaxun_btn);
		waitFor(() -> f.findViewById(R.id.freightaging_where).getVisibility() == View.VISIBLE);
		assertEquals("上海—北京", text(f, R.id.freightaging_where_startcity));
		assertTrue(text(f, R.id.freightaging_where_licheng).endsWith("公里"));
		// The result panel shows the route, a distance in kilometres and three freight rows.
		assertEquals(3, ((ListView) f.findViewById(R.id.freightaging_listview)).getAdapter().getCount());
	}

	@Test
	public void checksBeforeSending() throws Exception {
		PlaceOrderActivity a = Robolectric.setupActivity(PlaceOrderActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		int[] ids = { R.id.place_city, R.id.place_kehuxingming, R.id.place_dianhua, R.id.place_shouji,
				R.id.place_tihuariqi, R.id.place_tihuodizhi };
		String[] msgs = { "请输入城市信息", "请输入客户姓名", "请输入电话号码", "请输手机号码", "请选择日期", "请输入提货地址" };
		// Location fills in the city, so it is cleared here to start with every field empty.
		type(a, R.id.place_city, "");
		// Each click expects the message for the first field still empty, then fills that field,
		// so the order of ids is the order of the checks.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(msgs[i], click(a, R.id.placte_querenxiadang_btn));
			type(a, ids[i], i == 5 ? "广州市天河区" : "1"); // 地址只有“市”“区”两个关键字
		}
		// Every field is now filled, so only the address keyword rule is left to fail.
		assertEquals("地址中包含省,市,县,区,镇,乡,村,路,街,弄,巷,号,中的至少三个关键字", click(a, R.id.placte_querenxiadang_btn));

		QueryOrderActivity q = Robolectric.buildActivity(QueryOrderActivity.class,
				new Intent().putExtra("QUERY_CODE", "")).setup().get();
		assertEquals("请输入订单号", click(q, R.id.queryorder_btn));

		app.setUsername("nobody" + System.nanoTime()); // 没有订单
		MyOrderActivity m = Robolectric.setupActivity(MyOrderActivity.class);
		// With no orders, the list shows a dialog whose join button leads to placing an order.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join));
		next(m, PlaceOrderActivity.class);
	}
}
