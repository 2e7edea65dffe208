/*
 * Turns Base64 text into a Bitmap; the result is null when the bytes are not a decodable image.
 */
package com.example.zhangshangjiaji.myutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ImageChang {
	/** base64内容转为图片 */
	public Bitmap toBitmap(String base64Code) {
		byte[] bytes = Base64.decode(base64Code, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
