/*
 * A message row holding both plain content and a styled SpannableStringBuilder, plus an
 * LDCustomeMessage.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import android.text.SpannableStringBuilder;

public class MsgModel {
	public String userId = "";
	public String name = "";
	public SpannableStringBuilder txt_content;
	public String content = "";
	public String url = "";
	public int num;
	public int action_type;
	public long time;
	public int fuin;
	public int id;
	public int coin;

	public LDCustomeMessage mLDCustomeMessage;

	/**
	 * Sets six fields; content, action_type, fuin, id, coin and mLDCustomeMessage keep their
	 * defaults.
	 */
	public MsgModel(String userId, String name,
			SpannableStringBuilder txt_content, String url, int num, long time) {
		super();
		this.userId = userId;
		this.name = name;
		this.txt_content = txt_content;
		this.url = url;
		this.num = num;
		this.time = time;
	}

	public MsgModel() {
		super();
	}

}
