/*
 * Contacts as UserInfoModel entries, with have_next and a long next_start.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

import java.util.List;

public class GetContactListModel extends BaseModel {
	public List<UserInfoModel> contact_list;
	public boolean have_next;
	public long next_start;
}
