/*
 * Place record with coordinates and several string fields, usable with Jackson and Java
 * serialization. A static list is filled when the class loads with four entries at nearby
 * coordinates. Each entry gets only latitude, longitude and a name, so the other fields stay null
 * until set.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Info implements Serializable{
	private double latitude;//纬度
	private double longitude;//经度
	private String name;
	private String distance;
	private String mydizhi;
	private String yewudianhua;
	private String querydianhua;
	private String id;
	/**
	 * Shared, mutable and static, so every caller sees the same list. The static block below fills
	 * it on class load, so it holds four entries before anything else can touch it.
	 */
	public static List<Info> infos = new ArrayList<Info>();
	static{
		String[] StrArray = new String[4];
		StrArray[0] = "abce";
		StrArray[1] = "aaaa";
		StrArray[2] = "ddddd";
		StrArray[3] = "dffffff";
		// The constructor takes latitude first, then longitude. Here 34.24… is latitude and
		// 108.97… is longitude.
		infos.add(new Info(34.242652, 108.971171, StrArray[0]));
		infos.add(new Info(34.242952, 108.972171, StrArray[1]));
		infos.add(new Info(34.242852, 108.973171, StrArray[2]));
		infos.add(new Info(34.242152, 108.971971, StrArray[3]));

	}
	/**
	 * The no-argument constructor lets Jackson create an instance before it calls the setters.
	 */
	public Info(){
		
	}
	public Info(double latitude, double longitude, String name) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getMydizhi() {
		return mydizhi;
	}
	public void setMydizhi(String mydizhi) {
		this.mydizhi = mydizhi;
	}
	public String getYewudianhua() {
		return yewudianhua;
	}
	public void setYewudianhua(String yewudianhua) {
		this.yewudianhua = yewudianhua;
	}
	public String getQuerydianhua() {
		return querydianhua;
	}
	public void setQuerydianhua(String querydianhua) {
		this.querydianhua = querydianhua;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
}
