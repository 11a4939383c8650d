/*
 * Adds version-check fields to BaseModel.
 */
package com.veltevan.livingcosts.app.db.model;

public class CheckAppVersionModel extends BaseModel {
	public boolean newest = false;
	public String downurl = "";
	public String version = "";
	/**
	 * Hides BaseModel.msg, so reads through a BaseModel reference see the parent field, not this
	 * one.
	 */
	public String msg = "";
	public int is_update;
}
