/*
 * Logs in, then clicks each of the four bottom buttons of MainActivity in turn. Each click must
 * switch the TabHost to the matching tab tag, show the selected icon on the clicked button, and
 * put the previously active button back to its default icon. Icons are compared by the drawable
 * resource id they were created from. The test then waits for the push binding to be registered
 * for the activity.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.Screens;
import com.example.zhangshangjiaji.util.baiduyun.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends Screens {
	/**
	 * Returns the resource id the button's current drawable was created from, so icons compare as
	 * plain ints.
	 */
	private int icon(Activity main, int button) {
		return shadowOf(((ImageButton) main.findViewById(button)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void buttonsSwitchTabsAndIconsAndPushGetsBound() throws Exception {
		MainActivity main = (MainActivity) next(login("zhangsan", "123456"));
		TabHost tabs = main.getTabHost();
		assertEquals(MainActivity.TAB_HOME, tabs.getCurrentTabTag());
		int[] buttons = { R.id.main_myorder, R.id.main_myfriend, R.id.main_more, R.id.main_home };
		String[] tags = { MainActivity.TAB_MYORDER, MainActivity.TAB_MYFRIEND, MainActivity.TAB_MORE, MainActivity.TAB_HOME };
		int[] selected = { R.drawable.wodedingdan_icon_selected, R.drawable.wodehaoyou_icon_selected,
				R.drawable.gengduo_icon_selected, R.drawable.shouye_icon_selected };
		int[] unselected = { R.drawable.wodedingdan_icon_default, R.drawable.wodehaoyou_icon_default,
				R.drawable.gengduo_icon_default, R.drawable.shouye_icon_default };
		for (int i = 0; i < 4; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertEquals(selected[i], icon(main, buttons[i]));
			// (i + 3) % 4 is the button clicked just before. For i = 0 it is 3, the home button
			// that was active at start, and for i = 1 it is 0, my orders.
			assertEquals(unselected[(i + 3) % 4], icon(main, buttons[(i + 3) % 4]));
		}
		await(() -> Utils.hasBind(main));
		assertTrue(Utils.hasBind(main));
	}
}
