/*
 * BaseModel plus one UserInfoModel, which is null until assigned.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

public class LoginModel extends BaseModel{
	public UserInfoModel mUserInfoModel;
}
