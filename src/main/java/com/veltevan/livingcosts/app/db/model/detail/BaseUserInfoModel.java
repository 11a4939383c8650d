package com.veltevan.livingcosts.app.db.model.detail;

/**
 * Profile fields; the ints default to 0 and the strings start empty rather than null.
 */
public class BaseUserInfoModel {
	public int age;
	public String location_0 = "";//居住地 省
	public String location_1 = "";//居住地 市
	public String hometown_0 = "";//家乡 省
	public String hometown_1 = "";//家乡 市
	public int edu;
	public String love_about = "";
	public String sex_about = "";
	public int bust;//胸围
	public int waistline;//腰围
	public int hips;//臀围
	public int height;
	public int weight;
	public int income;
	public int marry;
	public int intent;
	public int job;
}
