/*
 * BaseModel with a single d_id int, zero until set.
 */
package com.veltevan.livingcosts.app.db.model;

public class PublicModel extends BaseModel {
	public int d_id;
}
