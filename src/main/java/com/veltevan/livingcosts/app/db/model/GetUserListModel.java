/*
 * A UserInfoModel list with have_next; next_start is an int here, not a long.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

import java.util.List;

public class GetUserListModel extends BaseModel {
	public List<UserInfoModel> user_list;
	public int next_start;
	public boolean have_next;
}
