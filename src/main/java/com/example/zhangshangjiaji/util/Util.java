/*
 * Helpers for location settings, address keyword counting and order-state labels.
 */
package com.example.zhangshangjiaji.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class Util {
	private static Util util = new Util();
	/** 地址里要找的关键字 */
	private static final String[] KEYWORDS = { "省", "市", "县", "区", "镇", "乡", "村", "路", "街", "弄", "巷", "号" };

	public static Util getUtil() {
		return util;
	}

	/** GPS或网络定位是否打开 */
	public static boolean isOpenGps(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 打开定位设置界面 */
	public static void openSetGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is needed when the context is not an Activity, such as a service or the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 地址中包含几个不同的关键字（省,市,县,区,镇,乡,村,路,街,弄,巷,号），每个只算一次 */
	public static int ContaninsValue(String address) {
		int count = 0;
		for (String keyword : KEYWORDS) {
			// contains is checked once per keyword, so a repeat adds nothing, e.g. an address with
			// 市 twice and 路 once gives 2.
			if (address.contains(keyword)) {
				count++;
			}
		}
		return count;
	}

	/** 订单状态的文字 */
	public String getState(String state) {
		if ("0".equals(state)) {
			return "待接单";
		} else if ("1".equals(state)) {
			return "已接单";
		} else if ("2".equals(state)) {
			return "已提货";
		} else if ("3".equals(state)) {
			return "已签收";
		}
		// Codes outside 0 to 3, including null, are returned as given.
		return state;
	}
}
