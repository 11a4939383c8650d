package com.veltevan.livingcosts.app.db.model.detail;

public class TypeModel {
	public int id;// 类型
	/**
	 * name defaults to null, unlike most string fields in these models.
	 */
	public String name;// 名称
	public int coin;// 乐币
	public double discount;// 折扣 0-1
	public int vip;// vip乐币
	public int money;// 金额
	public int dis_coin;// 折扣率
	public int diff_coin;// 余额换算
}
