/*
 * Creates an account on the XMPP server over the shared connection and maps the outcome to a
 * string status code.
 */
package com.example.zhangshangjiaji.myasmack;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * XMPP带内注册
 */
public class RegistXmpp {
	/**
	 * @return "1" 注册成功，"3" 用户名已存在，"0" 服务器没有响应，"2" 注册失败
	 */
	public String regist(String account, String password) {
		XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
		if (!connection.isConnected()) {
			return "0";
		}
		try {
			connection.getAccountManager().createAccount(account, password);
			return "1";
		} catch (XMPPException e) {
			XMPPError error = e.getXMPPError();
			// An exception that carries no XMPPError is reported as "0", the same as not
			// connected.
			if (error == null) {
				return "0";
			}
			// Prosody的<conflict/>可能不带旧式的409错误码
			if (error.getCode() == 409 || "conflict".equals(error.getCondition())) {
				return "3";
			}
			return "2";
		}
	}
}
