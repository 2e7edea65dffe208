/*
 * Generic reply wrapper. Subclasses fix T so Jackson reads data into that type, while raw
 * subclasses leave data as Jackson's generic maps or lists; status stays a string.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 服务器应答：status（"0000"成功）、msg、data；各接口的应答按data的类型继承它
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResutEntity<T> {
	private String status;
	private String msg;
	private T data;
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
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
}
