/*
 * Holds a customer's profile as read from JSON, every field a string, with unknown keys ignored.
 * It is not Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 个人信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalListEntity {
	/**
	 * Every field is null until Jackson or a setter fills it.
	 */
	private String name;//客户名称
	/**
	 * mobile is the bound phone, kept apart from the contact's own telephone and mobile fields.
	 */
	private String mobile;//绑定手机
	private String contacts;//联系人
	private String contactsTelephone;//联系电话
	private String contactsMobile;//联系手机
	/**
	 * The pickup address is one string, not split into city and street.
	 */
	private String address;//提货地址
	private String defaultOrg;//默认网点
	private String queryTelephone;//网点查询电话
	/**
	 * Only a file name, so a caller has to join it to a server path before loading an image.
	 */
	private String icons;//头像文件名
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getContactsTelephone() {
		return contactsTelephone;
	}
	public void setContactsTelephone(String contactsTelephone) {
		this.contactsTelephone = contactsTelephone;
	}
	public String getContactsMobile() {
		return contactsMobile;
	}
	public void setContactsMobile(String contactsMobile) {
		this.contactsMobile = contactsMobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDefaultOrg() {
		return defaultOrg;
	}
	public void setDefaultOrg(String defaultOrg) {
		this.defaultOrg = defaultOrg;
	}
	public String getQueryTelephone() {
		return queryTelephone;
	}
	public void setQueryTelephone(String queryTelephone) {
		this.queryTelephone = queryTelephone;
	}
	public String getIcons() {
		return icons;
	}
	public void setIcons(String icons) {
		this.icons = icons;
	}
}
