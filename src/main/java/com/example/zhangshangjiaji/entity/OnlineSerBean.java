/*
 * Maps the online customer-service reply: data becomes a list of CustomerBean, each holding one
 * chat user name.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 在线客服应答，data为客服账号列表
 */
public class OnlineSerBean extends ResutEntity<List<OnlineSerBean.CustomerBean>> {
	/**
	 * Static, so Jackson can create it without an outer instance.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CustomerBean {
		private String customerServiceID;//客服的即时聊天用户名
		public String getCustomerServiceID() {
			return customerServiceID;
		}
		public void setCustomerServiceID(String customerServiceID) {
			this.customerServiceID = customerServiceID;
		}
	}
}
