/*
 * Carries MsgModel entries and RongIMClient conversations side by side; both lists start null.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.MsgModel;

import io.rong.imlib.RongIMClient;

import java.util.List;

public class GetChatMsgListModel extends BaseModel {
	public List<MsgModel> msg_list;
	public List<RongIMClient.Conversation> conversation_list;
}
