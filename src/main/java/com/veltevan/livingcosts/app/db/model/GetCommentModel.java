/*
 * Same shape as GetCoinModel: BaseModel plus one coin count.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetCommentModel extends BaseModel {
	public int coin;
}
