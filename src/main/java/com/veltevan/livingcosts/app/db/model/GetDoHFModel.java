/*
 * BaseModel plus a mobile string that starts empty.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetDoHFModel extends BaseModel{
	public String mobile = "";
}
