/*
 * Holds a city name and a top value as strings; Jackson fills both through the setters and ignores
 * any unknown JSON properties.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CityEntity {
	private String cityName;
	private String top;
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}

	
}
