/*
 * Holds one promotion as read from JSON, with unknown keys ignored, and is Serializable so it can
 * travel in an Intent extra.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 优惠活动
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavourableEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;//活动名称
	private String title;//标题
	private String detailed;//详细内容
	/**
	 * Jackson maps this from a JSON key spelled pictrue.
	 */
	private String pictrue;//图片地址
	/**
	 * startTime and endTime stay as the server's text. Nothing here parses or compares them, so a
	 * date-range check has to parse them first.
	 */
	private String startTime;//开始时间
	private String endTime;//结束时间
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetailed() {
		return detailed;
	}
	public void setDetailed(String detailed) {
		this.detailed = detailed;
	}
	public String getPictrue() {
		return pictrue;
	}
	public void setPictrue(String pictrue) {
		this.pictrue = pictrue;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
