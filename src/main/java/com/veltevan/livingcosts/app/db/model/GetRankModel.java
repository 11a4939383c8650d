/*
 * BaseModel with one rank number, zero until set.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetRankModel extends BaseModel{
	public int rank;//排除自己以后的排行
}
