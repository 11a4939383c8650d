/*
 * BaseModel plus an uptoken string, empty until set.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetQiniuTokenModel extends BaseModel {
	public String uptoken = "";
}
