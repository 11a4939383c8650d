/*
 * One MeetModel plus an is_apply int, which is zero until set.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.MeetModel;

public class GetDateDetailModel extends BaseModel {
	public MeetModel mDateModel;
	public int is_apply;
}
