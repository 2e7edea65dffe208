/*
 * Holds one product as read from JSON. Jackson fills it through the setters and skips keys it
 * lacks, and being Serializable lets it go into an Intent or Bundle extra.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 产品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChanpinEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;//产品名称
	private String title;//标题
	private String detailed;//详细内容
	/**
	 * Jackson maps this from a JSON key spelled pictrue, matching the property name.
	 */
	private String pictrue;//图片地址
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
}
