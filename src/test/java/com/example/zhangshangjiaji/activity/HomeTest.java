/*
 * Checks that each home entry starts its screen, that the customer entry asynchronously opens a
 * chat with the service account, and that Back asks first and keeps Home open on "no". The seed
 * user name is set first because the customer lookup needs a user the server knows.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.Screens;
import com.example.zhangshangjiaji.util.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {
	@Test
	public void eachItemOpensItsScreenAndBackAsksFirst() throws Exception {
		MainApplication.getMainApplication().setUsername("zhangsan");
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] items = { R.id.home_querywebsite, R.id.home_freightaging, R.id.home_favourable_activity,
				R.id.home_place_order, R.id.home_queryorder, R.id.home_chanpin, R.id.home_message };
		Class<?>[] screens = { QueryWebSiteActivity.class, FreightagingActivity.class, FavourableActivity.class,
				PlaceOrderActivity.class, QueryOrderActivity.class, ChanPinActivity.class, MessageCenterActivity.class };
		// The two arrays match by index. Each getNextStartedActivity consumes one launch, so each
		// loop step sees only its own.
		for (int i = 0; i < items.length; i++) {
			home.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.home_customer).performClick();
		// The customer lookup is asynchronous, so the test waits for its launch.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(LiaotianActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("在线客服", chat.getStringExtra("USER_NAME"));
		// The chat target is USER_ID joined to the XMPP domain.
		assertEquals(chat.getStringExtra("USER_ID") + "@xmpp.example", chat.getStringExtra("to"));
		assertEquals(1, MainActivity.tag);

		// Back returns false, but it must still show the exit confirmation.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您真的要退出吗？", ((TextView) ask.findViewById(R.id.select_dialog_str)).getText().toString());
		ask.findViewById(R.id.select_dialog_no).performClick();
		// "No" only dismisses the dialog; Home keeps running with its circle menu visible.
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());
		assertTrue(home.findViewById(R.id.home_circle_layout).isShown());
	}
}
