/*
 * One comment, with its author held both as uin and as a UserInfoModel.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class CommentModel{
	public int cmt_id;
	public int feedId;
	public UserInfoModel mUserInfoModel;
	public int uin;
	public int reply_uin;
	public String reply_nickname = "";
	public String content = "";
	public long create_time;
	public long server_time;
	/**
	 * Copies all nine arguments; infoModel is stored by reference, so later changes to that object
	 * show through here.
	 */
	public CommentModel(int cmt_id, int feedId, UserInfoModel infoModel,
			int uin, int reply_uin, String reply_nickname, String content,
			long create_time, long server_time) {
		super();
		this.cmt_id = cmt_id;
		this.feedId = feedId;
		this.mUserInfoModel = infoModel;
		this.uin = uin;
		this.reply_uin = reply_uin;
		this.reply_nickname = reply_nickname;
		this.content = content;
		this.create_time = create_time;
		this.server_time = server_time;
	}

	public CommentModel() {
		super();
	}

	/**
	 * Sets only the user; ids, uins and times stay zero and both strings stay empty.
	 */
	public CommentModel(UserInfoModel infoModel) {
		super();
		this.mUserInfoModel = infoModel;
	}

}
