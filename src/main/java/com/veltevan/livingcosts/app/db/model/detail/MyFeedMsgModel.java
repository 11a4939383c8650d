/*
 * Record of a feed message; remarks and reason have no initializer, so they start null.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class MyFeedMsgModel {
	public int uin;
	public int fuin;
	public long create_time;
	public int type;
	public int state;
	public int id;
	public int money;
	public String remarks;
	public String reason;
	public UserInfoModel mUserInfoModel;
}
