/*
 * Carries a user's credentials and phone, plus the app id and an MD5 check string for requests.
 */
package com.example.zhangshangjiaji.entity;

import java.math.BigInteger;
import java.security.MessageDigest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户：用户名、密码、手机；请求里的appid和校验串
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserEntity {
	private String username;
	private String password;
	private String shouji;//手机

	/**
	 * The no-arg constructor lets Jackson create the object before calling the setters.
	 */
	public UserEntity() {
	}
	public UserEntity(String username) {
		this.username = username;
	}
	public UserEntity(String username, String password) {
		this.username = username;
		this.password = password;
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
	public String getShouji() {
		return shouji;
	}
	public void setShouji(String shouji) {
		this.shouji = shouji;
	}
	public String getAppid() {
		// Same constant for every user; it reads no field.
		return "YOUR_APP_ID";
	}
	/** 校验串：s的MD5，小写十六进制 */
	public String getCheckString(String s) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// %032x keeps the leading zeros that BigInteger drops, so the result is always 32 hex
			// chars.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// A null s also ends here, because the NullPointerException is wrapped unchecked.
			throw new RuntimeException(e);
		}
	}
}
