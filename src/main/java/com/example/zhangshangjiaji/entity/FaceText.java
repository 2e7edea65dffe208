/*
 * Wraps one public text string, set once through the constructor; unknown JSON properties are
 * ignored.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaceText {

	public String text;// 文字
	
	public FaceText(String text) {
		super();
		this.text = text;
	}
}
