/*
 * Carries only a waybill code string, so Jackson reads that one field from JSON and drops every
 * other property.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShippingNoteEntity {
	private String shippingnoteCode;
	public String getShippingnoteCode() {
		return shippingnoteCode;
	}
	public void setShippingnoteCode(String shippingnoteCode) {
		this.shippingnoteCode = shippingnoteCode;
	}

	
	

}
