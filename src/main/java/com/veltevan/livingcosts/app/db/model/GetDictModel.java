/*
 * BaseModel with one double rate and one int coin value.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetDictModel extends BaseModel {
	public double hf_coin_rate;
	public int goods_vip_coin;
}
