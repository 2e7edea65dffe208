/*
 * Holds one product's price and delivery time as read from JSON, with unknown keys ignored.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一种产品的运价和时效
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TariffsEntity {
	private String productName;//产品名称
	/**
	 * Prices and days are strings as received, so any calculation must parse them first; a missing
	 * key leaves null.
	 */
	private String weightPrice;//重量价格
	/**
	 * Jackson maps this from a key spelled volumnPrice.
	 */
	private String volumnPrice;//体积价格
	private String days;//时效
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getWeightPrice() {
		return weightPrice;
	}
	public void setWeightPrice(String weightPrice) {
		this.weightPrice = weightPrice;
	}
	public String getVolumnPrice() {
		return volumnPrice;
	}
	public void setVolumnPrice(String volumnPrice) {
		this.volumnPrice = volumnPrice;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
}
