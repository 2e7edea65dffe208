/*
 * Route result holding a city route item, an org route item, a distance string and a list of
 * TariffsEntity values. Jackson fills the list from a JSON array. The getter returns the same list
 * reference that was set, and it stays null when the JSON has no tariffs.
 */
package com.example.zhangshangjiaji.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YunJiaEntity {
	private String cityRouteItem;
	private String orgRouteItem;
	private String distance;
	private List<TariffsEntity> tariffs;
	public String getCityRouteItem() {
		return cityRouteItem;
	}
	public void setCityRouteItem(String cityRouteItem) {
		this.cityRouteItem = cityRouteItem;
	}
	public String getOrgRouteItem() {
		return orgRouteItem;
	}
	public void setOrgRouteItem(String orgRouteItem) {
		this.orgRouteItem = orgRouteItem;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public List<TariffsEntity> getTariffs() {
		return tariffs;
	}
	public void setTariffs(List<TariffsEntity> tariffs) {
		this.tariffs = tariffs;
	}
	
}
