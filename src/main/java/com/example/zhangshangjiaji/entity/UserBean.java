/*
 * Maps the login reply. ResutEntity supplies status and msg, and data is read into userData, which
 * holds the user's default shipping details with unknown keys ignored.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录应答，data为用户的默认发货信息
 */
public class UserBean extends ResutEntity<UserBean.userData> {
	/**
	 * Static, so Jackson can build it without an enclosing UserBean instance.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class userData {
		private String customerName;//发货人
		private String mobile;//手机
		private String customerMobile;//电话
		/**
		 * City and address are separate strings; nothing here joins them.
		 */
		private String city;//城市
		private String address;//地址
		public String getCustomerName() {
			return customerName;
		}
		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getCustomerMobile() {
			return customerMobile;
		}
		public void setCustomerMobile(String customerMobile) {
			this.customerMobile = customerMobile;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
	}
}
