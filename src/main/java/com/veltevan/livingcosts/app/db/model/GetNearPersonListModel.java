/*
 * Same paging fields as GetNearFeedListModel, but over UserInfoModel entries.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

import java.util.List;

public class GetNearPersonListModel extends BaseModel {
	public List<UserInfoModel> person_list;
	public long next_start;
	public boolean have_next;
}
