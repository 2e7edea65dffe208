/*
 * Holds one address-book entry read from JSON, keyed by the server's string id, with extra JSON
 * keys ignored. Being Serializable lets an entry go into an Intent extra.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 收发地址簿的一条
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiZhiBuListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//地址簿id
	private String name;//姓名
	private String mobile;//手机
	/**
	 * telephone and mobile are separate fields; either may be absent in the JSON and then stays
	 * null.
	 */
	private String telephone;//电话
	private String address;//地址
	private String remark;//备注
	/**
	 * A primitive int, so an entry whose JSON lacks this key reads as 0, meaning not default.
	 */
	private int isDefault;//1为默认地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
