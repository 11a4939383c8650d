/*
 * MyFeedMsgModel entries in feed_msg_list, with have_next and a long next_start.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.MyFeedMsgModel;

import java.util.List;

public class GetMyFeedMsgListModel extends BaseModel {
	public List<MyFeedMsgModel> feed_msg_list;
	public boolean have_next;
	public long next_start;
}
