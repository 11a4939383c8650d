/*
 * BaseModel plus one exist flag, which starts at -1 until it is set.
 */
package com.veltevan.livingcosts.app.db.model;

public class ChecknicknameModel extends BaseModel {
	public int exist = -1;
}
