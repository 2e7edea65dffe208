/*
 * Holds one branch's details as read from JSON, all as strings, with unknown keys ignored.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 网点详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrgMessageEntity {
	private String shortName;//网点名称
	private String address;//地址
	/**
	 * Distance is text as sent, with no unit attached here; parse it before comparing or sorting.
	 */
	private String distance;//距离
	/**
	 * There are two separate numbers, business and query; either may be missing and then stays
	 * null.
	 */
	private String businessTelephone;//业务电话
	private String queryTelephone;//查询电话
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getBusinessTelephone() {
		return businessTelephone;
	}
	public void setBusinessTelephone(String businessTelephone) {
		this.businessTelephone = businessTelephone;
	}
	public String getQueryTelephone() {
		return queryTelephone;
	}
	public void setQueryTelephone(String queryTelephone) {
		this.queryTelephone = queryTelephone;
	}
}
