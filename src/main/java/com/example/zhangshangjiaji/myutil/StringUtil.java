/*
 * Builds a bare JID from a user name by appending the server's fixed domain.
 */
package com.example.zhangshangjiaji.myutil;

public class StringUtil {
	/** 用户名对应的即时聊天JID */
	public static String getJidByName(String name) {
		return name + "@xmpp.example";
	}
}
