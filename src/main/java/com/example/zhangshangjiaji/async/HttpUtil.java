/*
 * Sends asynchronous GET and POST requests by joining BASE_URL with the given action or path,
 * passing each response to the caller's handler.
 */
package com.example.zhangshangjiaji.async;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 访问服务器：HttpUrl里的action和IconImages/<文件>都接在BASE_URL后面
 */
public class HttpUtil {
	/** 服务器端口 */
	public static final int PORT = 8089;
	/** 服务器地址 */
	public static final String BASE_URL = "http://server.example:" + PORT + "/";

	/**
	 * One client is shared by every call. BASE_URL already ends in a slash and the action is
	 * appended as given, so it must not begin with one.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String action, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(BASE_URL + action, params, handler);
	}

	public static void post(String action, AsyncHttpResponseHandler handler) {
		client.post(BASE_URL + action, handler);
	}

	public static void get(String path, AsyncHttpResponseHandler handler) {
		client.get(BASE_URL + path, handler);
	}
}
