/*
 * One feed item with author, content, counters, distance and two string lists, urls and loc, that
 * are null until set.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import java.util.ArrayList;

public class FeedModel {
	public int uin;
	public int feedId;
	public long create_time;

	// 男为0 女为1
	public int gender;
	public ArrayList<String> urls;
	public UserInfoModel mUserInfoModel;
	public String content = "";
	public String place = "";
	public int agree_num;
	public int cmt_num;
	public int distance;
	public int is_agree;

	public ArrayList<String> loc;
}
