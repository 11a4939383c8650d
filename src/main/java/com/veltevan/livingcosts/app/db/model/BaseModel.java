/*
 * Common result fields that every model extending this class inherits.
 */
package com.veltevan.livingcosts.app.db.model;

public class BaseModel {
	/**
	 * Stays -1 until a value is assigned.
	 */
	public int retcode = -1;
	public String msg = "加载失败";
	public String token  = "";
	public long server_time;
}
