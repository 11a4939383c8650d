/*
 * City results: hot_city_list starts as an empty list, city_list starts null, and next_start is an
 * int here.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.CityModel;

import java.util.ArrayList;

public class GetCityListModel extends BaseModel {
	public ArrayList<CityModel> hot_city_list = new ArrayList<CityModel>();
	public ArrayList<CityModel> city_list;
	public boolean have_next;
	public int next_start;
}
