/*
 * A city entry with names, ids and three boolean flags that all default to false.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class CityModel {
	public String NameSort = "";
	public String provinceName = "";
	public String cityName = "";
	public String cityEnName = "";
	public int cityId;
	public int provinceId;
	public boolean is_check = false;
	public boolean isHot = false; // 是否是热门城市
	public boolean hasLocal = false; // 是否是当前城市

	public CityModel() {
		super();
	}

	/**
	 * Sets only the sort key, city name, id and hot flag; provinceName, cityEnName and provinceId
	 * keep their defaults.
	 */
	public CityModel(String nameSort, String cityName, int cityId,
			boolean isHot) {
		super();
		NameSort = nameSort;
		this.cityName = cityName;
		this.cityId = cityId;
		this.isHot = isHot;
	}

}
