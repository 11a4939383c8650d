/*
 * A flat record of a date entry; date_content is an int, and date_text, unlike the other three
 * strings, starts null.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class MeetInfoModel {
	public int id;
	public int date_type;
	public int date_coin;
	public int date_gender;
	public int date_content;
	public String date_text;
	public long create_time;
	public int status;
	public int apply_num;
	public int comment_num;
	public int visit_num;
	public String date_location = "";
	public String date_remark = "";
	public String date_picurl = "";
}
