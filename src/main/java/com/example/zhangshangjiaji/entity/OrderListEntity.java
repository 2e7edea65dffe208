/*
 * Shipping order row with sender, city, waybill code, state and state date, all stored as strings.
 * Jackson can build it with the no-argument constructor plus setters. Other code can fill every
 * field at once with the five-argument constructor. toString prints all five fields, and a null
 * field prints as the word null.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListEntity {
	public OrderListEntity() {
		super();
	}
	/**
	 * Arguments run in the order sender, city, waybill code, state, state date. Swapping two of
	 * them still compiles, because all are strings, but stores values in the wrong fields.
	 */
	public OrderListEntity(String shipperName, String city,
			String shippingnoteCode, String state, String stateDate) {
		super();
		this.shipperName = shipperName;//寄件人
		this.city = city;
		this.shippingnoteCode = shippingnoteCode;
		this.state = state;
		this.stateDate = stateDate;
	}
	
	private String shipperName;//寄件人
	private String city;
	private String shippingnoteCode;//运单号
	private String state;
	private String stateDate;
	public String getShipperName() {
		return shipperName;
	}
	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getShippingnoteCode() {
		return shippingnoteCode;
	}
	public void setShippingnoteCode(String shippingnoteCode) {
		this.shippingnoteCode = shippingnoteCode;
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
	public String toString() {
		return "OrderListEntity [shipperName=" + shipperName + ", city="
				+ city + ", shippingnoteCode=" + shippingnoteCode + ", state="
				+ state + ", stateDate=" + stateDate + "]";
	}
	
	
}
