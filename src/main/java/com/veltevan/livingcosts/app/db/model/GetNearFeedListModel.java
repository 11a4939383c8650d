/*
 * A FeedModel list with next_start and have_next; the list stays null until assigned.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.FeedModel;

import java.util.List;

public class GetNearFeedListModel extends BaseModel {
	public List<FeedModel> feed_list;
	public long next_start;
	public boolean have_next;
}
