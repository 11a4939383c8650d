/*
 * An id and label with an is_check flag that defaults to false.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class LabelModel {
	public int id;
	public String label = "";
	public boolean is_check = false;

	public LabelModel() {
		super();
	}

	/**
	 * Sets all three fields at once.
	 */
	public LabelModel(int id, String label, boolean is_check) {
		super();
		this.id = id;
		this.label = label;
		this.is_check = is_check;
	}

}
