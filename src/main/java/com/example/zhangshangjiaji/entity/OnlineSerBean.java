package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 在线客服应答，data为客服账号列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineSerBean {
	private String status;
	private String msg;
	private List<CustomerBean> data;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<CustomerBean> getData() {
		return data;
	}
	public void setData(List<CustomerBean> data) {
		this.data = data;
	}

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
