/*
 * BaseModel with a single coin count, which is zero until set.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetCoinModel extends BaseModel {
	public int coin;
}
