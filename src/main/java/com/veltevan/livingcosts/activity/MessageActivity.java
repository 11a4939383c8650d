/*
 * Shows the conversation list and routes each row to the right screen. getMsglist runs on every
 * onResume and whenever the datemsg broadcast arrives, and its handler replaces models and
 * notifies the adapter. Tapping a row sends special ids to the helper screen or the
 * customer-service chat; other ids are looked up as friends and open a relation or chat screen.
 * The broadcast receiver is registered in onCreate and unregistered in onDestroy, which also
 * closes the message database.
 */
package com.veltevan.livingcosts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.MessageListAdapter;
import com.veltevan.livingcosts.app.db.CustomeMsgDBManager;
import com.veltevan.livingcosts.app.db.model.GetChatMsgListModel;
import com.veltevan.livingcosts.app.db.model.detail.MsgModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity {

	private MessageListAdapter mMessageListAdapter;
	private CustomeMsgDBManager mgr_msg;
	private List<MsgModel> models = new ArrayList<MsgModel>();
	/**
	 * Guard for loadData: it stays false from the moment a ProgressBarAsyncTask is started until
	 * its onPostExecute, so tasks never overlap.
	 */
	private boolean is_load_finish = true;

	MessageReceiver mMessageReceiver;
	ProgressBarAsyncTask mProgressBarAsyncTask;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority puts this receiver ahead of lower-priority receivers for the same ordered
		// broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.veltevan.datingtreasure.datemsg");
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is built, and paired with unregisterReceiver in onDestroy.
		registerMessageReceiver();
		initParams(R.layout.activity_message, R.string.title_message);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		mgr_msg = new CustomeMsgDBManager(context);
		left_view.setVisibility(View.GONE);
		right_txt.setText("亲密好友");
		right_txt.setVisibility(View.VISIBLE);
		mXListView = (XListView) findViewById(R.id.xlistview);
		// Both pull gestures are off; the list is reloaded only through onResume and the
		// broadcast.
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemClickListener(this);

		// 创建listAdapter
		mMessageListAdapter = new MessageListAdapter(context, models, this, mgr_friend);
		mXListView.setAdapter(mMessageListAdapter);
		initLoadView();
		setLoad(LOAD_STATUS.loading);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen becomes visible, so the list reflects messages read or
		// received elsewhere.
		getMsglist();
	}
	
	private void loadData(){
		if (is_load_finish) {
			is_load_finish = false;
			mProgressBarAsyncTask = new ProgressBarAsyncTask();
			mProgressBarAsyncTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
		if (mgr_msg != null) {
			mgr_msg.closeDB();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_txt:
			ConfigUtil.goActivtiy(context, ContactActivity.class, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions are one ahead of models indices. The id "-1" marks the helper-message row: its
		// unread count is cleared and saved before the helper screen opens.
		if (models.get(position - 1).userId.equals("-1")) {
			models.get(position - 1).num = 0;
			mgr_msg.updateMsg();
			mMessageListAdapter.notifyDataSetChanged();
			ConfigUtil.goActivtiy(context, HelperMessageActivity.class, null);
		} else if (models.get(position - 1).userId.equals("-2")) {
			// The id "-2" marks the customer-service row, which opens an RongIM customer-service
			// chat instead of a friend lookup.
			RongIM.getInstance().startCustomerServiceChat(this, "CUSTOMER_SERVICE_ID_PLACEHOLDER","在线客服");
		} else {
			String userId = "";
			try {
				userId = models.get(position - 1).userId;
			} catch (Exception e) {
			}
			UserInfoModel friend = mgr_friend.queryUserByUin(userId);
			// Rows whose user is not in the friend database do nothing when tapped.
			if (friend != null) {
				Bundle mBundle = new Bundle();

				mBundle.putInt("id", models.get(position - 1).id);
				mBundle.putInt("action_type", models.get(position - 1).action_type);
				mBundle.putInt("fuin", models.get(position - 1).fuin);
				mBundle.putInt("cost_coins", models.get(position - 1).coin);
				mBundle.putInt("uin", Integer.valueOf(userId));
				mBundle.putString("nick_name", friend.nick_name);
				mBundle.putString("logo_url", friend.logo_url);
				mBundle.putInt("gender", friend.gender);

				// A non-zero relation id opens RelationActivity; 0 opens a plain chat.
				if (models.get(position - 1).id != 0) {
					ConfigUtil.goActivtiyForResult(context, RelationActivity.class, mBundle);
				} else {
					ConfigUtil.goActivtiyForResult(context, ChatActivity.class, mBundle);
				}
			}
		}

	}

	// 获取消息列表
	private void getMsglist() {
		
		// The task is built with the message DB manager rather than request parameters.
		UIAsnTask mUIAsnTask = new UIAsnTask(
		 context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					setLoad(LOAD_STATUS.load_finish);
					if (msg.obj != null) {
						try {
							GetChatMsgListModel entity = (GetChatMsgListModel) msg.obj;
							// Rows are replaced only for a non-empty result, so an empty reply
							// leaves the previous rows on screen.
							if (!ConfigUtil.isEmpty(entity.msg_list)) {
								models.clear();
								models.addAll(entity.msg_list);
								mMessageListAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// Runs for every handler message, not just returned data.
				onLoad();
			}

		 }, mgr_msg, BaseHandlerUI.get_chat_msg_code);
		mController.execute(mUIAsnTask);

	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reacts only to the same action the filter registered, by reloading the list.
			if ("com.veltevan.datingtreasure.datemsg".equals(intent.getAction())) {
				getMsglist();
			}

		}
	}

	class ProgressBarAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Refreshes the adapter, clears the loading state and reopens the loadData guard.
			try {
				mMessageListAdapter.notifyDataSetChanged();
				setLoad(LOAD_STATUS.load_finish);
				is_load_finish = true;
			} catch (Exception e) {
			}
		}
	}

	Comparator<MsgModel> comparator = new Comparator<MsgModel>() {

		// Sorts newest first. For example, times 5 and 8 give 8 - 5 = 3, so m2 with time 8 comes
		// before m1.
		public int compare(MsgModel m1, MsgModel m2) {

			if (m1.time != m2.time) {
				return (int) (m2.time - m1.time);
			}
			return 0;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // As in the meeting screen, the back key bypasses super.onKeyDown and returns unhandled.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
        return false;
    }
    return super.onKeyDown(keyCode, event);
	}
}
