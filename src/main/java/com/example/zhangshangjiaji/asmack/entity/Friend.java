/*
 * Plain holder for one roster entry. ContactAdapter shows username as the row text and derives
 * each row's index letter from header, while userjid is only stored here.
 */
package com.example.zhangshangjiaji.asmack.entity;

/**
 * 好友：花名册中的一项
 */
public class Friend {
	private String username;
	private String userjid;
	/** 拼音首字母，字母索引用 */
	private String header;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserjid() {
		return userjid;
	}
	public void setUserjid(String userjid) {
		this.userjid = userjid;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
}
