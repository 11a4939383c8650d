/*
 * A CommentModel list plus have_next and next_start; the list is null until assigned.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.CommentModel;

import java.util.List;

public class GetCommentListModel extends BaseModel {
	public List<CommentModel> comment_list;
	public boolean have_next;
	public long next_start;
}
