/*
 * Returns the display width in pixels from the context's resources.
 */
package com.example.zhangshangjiaji.util;

import android.content.Context;

public class DeviceUtil {
	/** 屏幕宽度（像素） */
	public static int getScreenPixelsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
