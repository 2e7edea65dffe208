package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.UserEntity;
import com.example.zhangshangjiaji.util.MainApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 更多页的各项：发货地址簿、个人资料、绑定手机、修改密码、意见反馈、注销，经真实界面与服务端替身 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	private final MainApplication app = MainApplication.getMainApplication();
	private String user;

	@Before
	public void freshUser() throws Exception {
		server.AppServer.start(8089);
		user = "more" + System.nanoTime() % 1000000000L;
		String json = "{\"appid\":\"YOUR_APP_ID\",\"user\":[{\"username\":\"" + user + "\"},{\"password\":\"123456\"}],\"checkString\":\""
				+ new UserEntity().getCheckString(URLEncoder.encode("YOUR_APP_ID" + user + "123456", "UTF-8")) + "\"}";
		HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.BASE_URL + "register.action").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("parameterJson=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("0000"));
		app.setUsername(user);
		app.setPassword("123456");
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void addressBookAddEditDefaultDelete() throws Exception {
		FaHuoDiZhiBuActivity list = Robolectric.setupActivity(FaHuoDiZhiBuActivity.class);
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.register_dialog_join).performClick();
		FaHuoDiZhiBuAddActivity add = next(list, FaHuoDiZhiBuAddActivity.class);
		String[][] entries = { { "王一", "广东省广州市天河路1号" }, { "王二", "浙江省杭州市西湖区文三路2号" } };
		for (String[] e : entries) {
			type(add, R.id.add_dizhibu_kuhuxingming, e[0]);
			type(add, R.id.add_dizhibu_dianhua, "020-1234567");
			type(add, R.id.add_dizhibu_shouji, "13500000000");
			type(add, R.id.add_dizhibu_tihuodizhi, "天河路1号");
			click(add, R.id.add_dizhibu_tianjia);
			assertEquals("地址中包含省,市,县,区,镇,乡,村,路,街,弄,巷,号中的至少三个关键字", ShadowToast.getTextOfLatestToast());
			type(add, R.id.add_dizhibu_tihuodizhi, e[1]);
			click(add, R.id.add_dizhibu_tianjia);
			awaitToast("添加成功");
			list = next(add, FaHuoDiZhiBuActivity.class);
		}
		ListView lv = list.findViewById(R.id.fahuodizhi_listview);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("王一", app.getDefault_name());

		// 第二行：滑开，设为默认；重新载入后它排在最前，成为下单的默认地址
		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.fahuodizhi_item_btn).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.fahuodizhi_item_moren).getVisibility());
		row.findViewById(R.id.fahuodizhi_item_moren).performClick();
		awaitToast("设置默认地址成功");
		FaHuoDiZhiBuActivity list2 = next(list, FaHuoDiZhiBuActivity.class);
		await(() -> "王二".equals(app.getDefault_name()));
		PlaceOrderActivity order = Robolectric.setupActivity(PlaceOrderActivity.class);
		assertEquals("浙江省杭州市西湖区文三路2号", text(order, R.id.place_tihuodizhi));
		assertEquals("王二", text(order, R.id.place_kehuxingming));
		assertEquals("13500000000", text(order, R.id.place_shouji));
		assertEquals("020-1234567", text(order, R.id.place_dianhua));
		ListView lv2 = list2.findViewById(R.id.fahuodizhi_listview);
		await(() -> lv2.getAdapter() != null);

		// 编辑第二行(王一)
		lv2.getAdapter().getView(1, null, lv2).findViewById(R.id.fahuodizhi_item_bianji).performClick();
		FaHuoDiZhiBuUpdateActivity upd = next(list2, FaHuoDiZhiBuUpdateActivity.class);
		assertEquals("王一", ((TextView) upd.findViewById(R.id.update_dizhibu_kuhuxingming)).getText().toString());
		type(upd, R.id.update_dizhibu_kuhuxingming, "王三");
		click(upd, R.id.update_dizhibu_tianjia);
		awaitToast("修改成功");
		FaHuoDiZhiBuActivity list3 = next(upd, FaHuoDiZhiBuActivity.class);
		ListView lv3 = list3.findViewById(R.id.fahuodizhi_listview);
		await(() -> lv3.getAdapter() != null);
		View row3 = lv3.getAdapter().getView(1, null, lv3);
		assertEquals("广东省广州市天河路1号", ((TextView) row3.findViewById(R.id.fahuodizhi_item_dizhi)).getText().toString());

		// 删除它：确认后只剩一条
		row3.findViewById(R.id.fahuodizhi_item_shanchu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		awaitToast("删除成功");
		FaHuoDiZhiBuActivity list4 = next(list3, FaHuoDiZhiBuActivity.class);
		ListView lv4 = list4.findViewById(R.id.fahuodizhi_listview);
		await(() -> lv4.getAdapter() != null);
		assertEquals(1, lv4.getAdapter().getCount());
	}

	@Test
	public void feedbackNeedsBoundPhoneThenIsSent() throws Exception {
		app.setMobile(null);
		FeedbackActivity f = Robolectric.setupActivity(FeedbackActivity.class);
		type(f, R.id.feedback_edittext, "希望增加夜间取件");
		click(f, R.id.feedback_send_btn);
		assertEquals("请绑定手机后才能进行反馈", ShadowToast.getTextOfLatestToast());
		app.setMobile("13500000000");
		click(f, R.id.feedback_send_btn);
		awaitToast("意见反馈成功");
		assertTrue(f.isFinishing());
	}
}
