/*
 * Thin wrapper sending debug messages to Android's Log.
 */
package com.example.zhangshangjiaji.util;

import android.util.Log;

/**
 * 日志
 */
public class L {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
