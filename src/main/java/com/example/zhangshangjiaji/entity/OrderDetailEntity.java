/*
 * Holds one order's details as read from JSON, all as strings, with unknown keys ignored. Unlike
 * the list entities it is not Serializable, so it cannot go into an Intent as a Serializable
 * extra.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetailEntity {
	private String shippingnoteCode;//运单号
	/**
	 * The JSON key must be spelled cretedtime, because Jackson derives it from this property's
	 * getter and setter.
	 */
	private String cretedtime;//下单日期
	/**
	 * Dates stay unparsed strings, so nothing here checks their format.
	 */
	private String pickupTime;//应提货日期
	private String shipperName;//寄件人
	private String name;//联系人
	private String mobile;//手机
	private String telephone;//电话
	private String city;//城市
	/**
	 * state and stateDate are kept as the server's text; no status codes are mapped here.
	 */
	private String state;//状态
	private String stateDate;//状态时间
	public String getShippingnoteCode() {
		return shippingnoteCode;
	}
	public void setShippingnoteCode(String shippingnoteCode) {
		this.shippingnoteCode = shippingnoteCode;
	}
	public String getCretedtime() {
		return cretedtime;
	}
	public void setCretedtime(String cretedtime) {
		this.cretedtime = cretedtime;
	}
	public String getPickupTime() {
		return pickupTime;
	}
	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}
	public String getShipperName() {
		return shipperName;
	}
	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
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
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStateDate() {
		return stateDate;
	}
	public void setStateDate(String stateDate) {
		this.stateDate = stateDate;
	}
}
