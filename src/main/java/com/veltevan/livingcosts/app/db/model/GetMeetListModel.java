/*
 * A MeetModel list with have_next, next_start and last_time; the last two are both long.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.MeetModel;

import java.util.List;

public class GetMeetListModel extends BaseModel {
	public List<MeetModel> date_list;
	public boolean have_next;
	public long next_start;
	public long last_time;
}
