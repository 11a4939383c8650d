/*
 * Holds one list of ActivityListModel items with have_next and next_start; the list is null until
 * assigned.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.ActivityListModel;

import java.util.List;

public class GetActivityListModel extends BaseModel {
	public List<ActivityListModel> activity_list;
	public boolean have_next;
	public long next_start;
}
