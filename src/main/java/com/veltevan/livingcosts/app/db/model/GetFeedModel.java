/*
 * Wraps a single FeedModel, null until assigned, on top of BaseModel.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.FeedModel;

public class GetFeedModel extends BaseModel {
	public FeedModel mFeedModel;
}
