/*
 * Pairs a contact's JID with its display name; ContacterManager fills it from the roster.
 */
package com.example.zhangshangjiaji.myentity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 联系人：JID和显示的名字
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
	private String JID;
	private String name;

	public String getJID() {
		return JID;
	}
	public void setJID(String JID) {
		this.JID = JID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
