/*
 * Decodes Base64 text and writes the bytes to a file, creating missing parent directories and
 * overwriting any existing file.
 */
package com.example.zhangshangjiaji.myutil;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class TextUtil {
	/** 把base64内容解码后写到文件 */
	public void decoderBase64File(String base64Code, String savePath) throws Exception {
		byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
		new File(savePath).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(savePath);
		out.write(buffer);
		out.close();
	}
}
