package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.example.zhangshangjiaji.R;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OutletsProductsNoticesTest {

	@BeforeClass
	public static void server() throws Exception {
		AppServer.start(8089);
	}

	static void until(BooleanSupplier done) throws InterruptedException {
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
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		T d = Robolectric.buildActivity(details, i).setup().get();
		ImageView pic = d.findViewById(R.id.iv_pic);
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
}
