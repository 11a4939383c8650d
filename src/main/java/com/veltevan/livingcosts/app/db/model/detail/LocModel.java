/*
 * A place with a name, an address, double coordinates and a selection flag.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class LocModel {
	public String poi_place = "";
	public String address = "";
	public double mLatitude;
	public double mLongitude;
	public boolean is_select = false;

	public LocModel() {
		super();
	}

	/**
	 * Fills all five fields; the empty constructor leaves the coordinates at 0.0 and the strings
	 * empty.
	 */
	public LocModel(String poi_place, String address, double mLatitude,
			double mLongitude, boolean is_select) {
		super();
		this.poi_place = poi_place;
		this.address = address;
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		this.is_select = is_select;
	}

}
