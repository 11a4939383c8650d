/*
 * BaseModel with one int id, zero until set.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetPublicHFModel extends BaseModel{
	public int id;
}
