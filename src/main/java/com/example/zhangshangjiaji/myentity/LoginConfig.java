/*
 * Bean carrying the XMPP server settings, the user's credentials and login flags;
 * XmppConnectionManager reads host, port and service name from it when it builds a connection.
 * Unknown JSON properties are ignored when Jackson maps data into it.
 */
package com.example.zhangshangjiaji.myentity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录配置：XMPP服务器地址、端口、服务名，用户名密码及登录选项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginConfig {
	private String xmppHost;
	/**
	 * Boxed Integer: if left null, unboxing it when XmppConnectionManager passes it as the int
	 * port throws a NullPointerException.
	 */
	private Integer xmppPort;
	private String xmppServiceName;
	private String username;
	private String password;
	/**
	 * Accessors drop the is prefix of these fields, e.g. isOnline/setOnline, so bean-based mappers
	 * see properties such as online.
	 */
	private boolean isOnline;
	private boolean isRemember;
	private boolean isAutoLogin;
	private boolean isNovisible;

	public String getXmppHost() {
		return xmppHost;
	}
	public void setXmppHost(String xmppHost) {
		this.xmppHost = xmppHost;
	}
	public Integer getXmppPort() {
		return xmppPort;
	}
	public void setXmppPort(Integer xmppPort) {
		this.xmppPort = xmppPort;
	}
	public String getXmppServiceName() {
		return xmppServiceName;
	}
	public void setXmppServiceName(String xmppServiceName) {
		this.xmppServiceName = xmppServiceName;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public boolean isRemember() {
		return isRemember;
	}
	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}
	public boolean isAutoLogin() {
		return isAutoLogin;
	}
	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}
	public boolean isNovisible() {
		return isNovisible;
	}
	public void setNovisible(boolean isNovisible) {
		this.isNovisible = isNovisible;
	}
}
