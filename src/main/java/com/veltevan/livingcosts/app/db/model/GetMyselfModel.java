/*
 * A UserInfoModel, null until set, plus an invite_code string that starts empty.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

public class GetMyselfModel extends BaseModel{
	public UserInfoModel mUserInfoModel;
	public String invite_code = "";
}
