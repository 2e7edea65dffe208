/*
 * Shows a short toast with the message on the given context.
 */
package com.example.zhangshangjiaji.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class T {
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
