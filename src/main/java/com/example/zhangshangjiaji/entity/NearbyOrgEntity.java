/*
 * Holds one nearby branch read from JSON, its id and position, with unknown keys ignored.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 附近的网点
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearbyOrgEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;//网点id
	/**
	 * Latitude and longitude arrive as text; they must be parsed to numbers before use as
	 * coordinates.
	 */
	private String latitude;//纬度
	private String longitude;//经度
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
