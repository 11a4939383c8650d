/*
 * A UserInfoModel with last_time and place_time, all unset by default.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class MeetModel {
	public long last_time;
	public int place_time;
	public UserInfoModel mUserInfoModel;
}
