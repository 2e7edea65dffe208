/*
 * Holds one push message for the message-center list and detail. It is Serializable so a message
 * can go into an Intent extra, and unlike the JSON entities here it has no ignore-unknown
 * annotation.
 */
package com.example.zhangshangjiaji.entity;

import java.io.Serializable;

/**
 * 推送消息：消息中心列表和详情的一条
 */
public class MessageDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so an unset id is 0.
	 */
	private int id;
	private String title;
	private String description;
	private String user_id;
	private String time;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
