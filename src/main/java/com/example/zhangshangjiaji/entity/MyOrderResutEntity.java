package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 服务器应答：status（"0000"成功）、msg、data
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyOrderResutEntity {
	private String status;
	private String msg;
	private List<OrderListEntity> data;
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
	public List<OrderListEntity> getData() {
		return data;
	}
	public void setData(List<OrderListEntity> data) {
		this.data = data;
	}
}
