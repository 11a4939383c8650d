/*
 * BaseModel with a coins count; the name is plural here, unlike GetCoinModel.coin.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetMyCoinModel extends BaseModel{
	public int coins;
}
