/*
 * A list of CoinModel records with have_next and a long next_start.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.CoinModel;

import java.util.List;

public class GetCoinHisModel extends BaseModel {
	public List<CoinModel> coin_list;
	public boolean have_next;
	public long next_start;
}
