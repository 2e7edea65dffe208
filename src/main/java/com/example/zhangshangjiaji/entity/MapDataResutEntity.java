package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 服务器应答：status（"0000"成功）、msg、data
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapDataResutEntity {
	private String status;
	private String msg;
	private ShippingNoteEntity data;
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
	public ShippingNoteEntity getData() {
		return data;
	}
	public void setData(ShippingNoteEntity data) {
		this.data = data;
	}
}
