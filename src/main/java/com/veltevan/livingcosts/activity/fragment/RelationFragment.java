/*
 * Shows a paged list of relation requests, sent or received depending on the "type" argument, and
 * lets the user accept a request, reject it with a reason, or withdraw it. onCreateView loads the
 * first page through list(), whose handler fills msg_list. A refresh resets start to 0, while
 * load-more reuses the next_start saved from the previous reply. A button click stores the row
 * index in s_p, sometimes after a confirmation dialog, and agree() sends the action. Its reply
 * handler then updates that row, stores the other user as a friend and may send them an IM notice,
 * reading s_p and reason_type only at reply time.
 */
package com.veltevan.livingcosts.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.ChatActivity;
import com.veltevan.livingcosts.activity.HomeActivity;
import com.veltevan.livingcosts.activity.LoginActivity;
import com.veltevan.livingcosts.activity.adapter.RelationListAdapter;
import com.veltevan.livingcosts.app.db.FriendDBManager;
import com.veltevan.livingcosts.app.db.model.GetDoHFModel;
import com.veltevan.livingcosts.app.db.model.GetMyFeedMsgListModel;
import com.veltevan.livingcosts.app.db.model.detail.MyFeedMsgModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.DatabaseHelper;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RelationFragment extends BaseFragment {
	private RelationListAdapter mRelationListAdapter;
	CustomeDlg refuse_dlg;
	CustomeDlg double_dlg;
	/**
	 * The adapter is given this same list, and list() changes it in place, so notifyDataSetChanged
	 * is enough to show appended pages.
	 */
	private List<MyFeedMsgModel> msg_list = new ArrayList<MyFeedMsgModel>();
	/**
	 * Index into msg_list of the row whose button was pressed last. The dialog buttons and the
	 * agree() reply handler read it later, so a second click before a reply arrives changes which
	 * row gets updated.
	 */
	int s_p;
	/**
	 * 1 lists sent requests and any other value lists received ones; only 0 lets a row click open
	 * a chat.
	 */
	int type;
	/**
	 * Set to 1, 2 or 3 by the reject reason buttons and read by sendTextMessage to pick the notice
	 * text; it is never reset between actions.
	 */
	int reason_type;

	/**
	 * Action codes for agree(); each picks the api name and equals the state written to the row on
	 * success.
	 */
	final int agree_flag = 1;
	final int reject_flag = 2;
	final int revocation_flag = 3;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		// The fragment must be created with arguments; a missing "type" key reads as 0, which
		// shows received requests.
		type = getArguments().getInt("type");
	}

	public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
		v = mLayoutInflater.inflate(R.layout.fragment_nearby, container, false);
		mXListView = (XListView) v.findViewById(R.id.xlistview);

		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);

		// An empty list means nothing has loaded yet, so an adapter is built and the first page is
		// fetched; otherwise the kept rows and adapter are reused without a network call.
		if (ConfigUtil.isEmpty(msg_list)) {
			mRelationListAdapter = new RelationListAdapter(context, msg_list, this,type);
			mXListView.setAdapter(mRelationListAdapter);
			initLoadView();
			setLoad(LOAD_STATUS.loading);
			getData();
		} else {
			mXListView.setAdapter(mRelationListAdapter);
			initLoadView();
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if(type==0){
			// position - 1 skips one leading row of the list, so position 1 reads msg_list[0]. A
			// chat opens only if isHf is 1 or the request was accepted in this session (state 1).
			if(msg_list.get(position-1).mUserInfoModel.relation.isHf==1||msg_list.get(position-1).state==1){
				Bundle mBundle = new Bundle();
				mBundle.putInt("uin", msg_list.get(position-1).mUserInfoModel.uin);
				mBundle.putString("nick_name", msg_list.get(position-1).mUserInfoModel.nick_name);
				mBundle.putString("logo_url", msg_list.get(position-1).mUserInfoModel.logo_url);
				mBundle.putInt("gender", msg_list.get(position-1).mUserInfoModel.gender);
				ConfigUtil.goActivtiy(context, ChatActivity.class, mBundle);
			}	
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.accept_btn:
			// The tag is cast to Integer, so each row button must carry its row index as its tag.
			s_p = (Integer) v.getTag();
			showProgressDlg();
			agree(msg_list.get(s_p).id, agree_flag, "");
			break;
		case R.id.reject_btn:
			s_p = (Integer) v.getTag();
			// The dialog gets this fragment as its listener, so its reason buttons come back here
			// as btn_01 to btn_03 with s_p still pointing at the row.
			refuse_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_REJECT, this);
			refuse_dlg.show();
			break;
		case R.id.avatar_img:
			s_p = (Integer) v.getTag();
			Bundle mBundle = new Bundle();
			mBundle.putInt("fuin", msg_list.get(s_p).mUserInfoModel.uin);
			mBundle.putBoolean("myself", false);
			ConfigUtil.goActivtiy(context, HomeActivity.class, mBundle);
			break;
		case R.id.revocation_btn:
			s_p = (Integer) v.getTag();
			showDoubleDlg(s_p);
			break;
		// sure_btn and cancel_btn come from the dialog built in showDoubleDlg; sure always
		// withdraws the request at s_p.
		case R.id.sure_btn:
			double_dlg.dismiss();
			showProgressDlg();
			agree(msg_list.get(s_p).id, revocation_flag, "");
			break;
		case R.id.cancel_btn:
			if (double_dlg != null)
				double_dlg.dismiss();
			break;
		case R.id.btn_01: // 缺少本人照片或照片不够真实
			refuse_dlg.dismiss();
			reason_type = 1;
			String reason = "拒绝理由：缺少本人照片或照片不够真实";
			showProgressDlg();
			// Both request types send the same reason; a type matching neither constant sends
			// nothing.
			if (msg_list.get(s_p).type == Config.keep_me) {
				agree(msg_list.get(s_p).id, reject_flag, reason);
			} else if (msg_list.get(s_p).type == Config.keep_you) {
				agree(msg_list.get(s_p).id, reject_flag, reason);
			}
			break;
		case R.id.btn_02:// 资料不够完整
			refuse_dlg.dismiss();
			reason_type = 2;
			 reason = "拒绝理由：资料不够完整";
			showProgressDlg();
			if (msg_list.get(s_p).type == Config.keep_me) {
				agree(msg_list.get(s_p).id, reject_flag, reason);
			} else if (msg_list.get(s_p).type == Config.keep_you) {
				agree(msg_list.get(s_p).id, reject_flag, reason);
			}
			break;
		case R.id.btn_03:// 生活费不符合要求
			refuse_dlg.dismiss();
			reason_type = 3;
			 reason = "拒绝理由：生活费不符合要求";
			showProgressDlg();
			if (msg_list.get(s_p).type == Config.keep_me) {
				// For keep_me requests only, the reason sent to the server is replaced with other
				// wording; reason_type stays 3 either way.
				reason = "拒绝理由：生活费要求过高";
				agree(msg_list.get(s_p).id, reject_flag, reason);
			} else if (msg_list.get(s_p).type == Config.keep_you) {
				agree(msg_list.get(s_p).id, reject_flag, reason);
			}
			break;
		default:
			break;
		}
	}

	private void showDoubleDlg(int pos) {
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_DOUBLE, this);
		if (msg_list.get(pos).type == Config.keep_you) {
			int total = msg_list.get(pos).money;
			// The amount shown is derived from money, with a floor of 100, times 19 divided by
			// 1000 in integer math, minus 1: money 500 gives 9 and shows 8, while money 50 is
			// raised to 100, gives 1 and shows 0.
			if (total < 100)
				total = 100;
			total = total * 19 / 1000;
			double_dlg.content_str = String.format(getString(R.string.text_keep_revocation), total - 1);
		} else if (msg_list.get(pos).type == Config.keep_me)
			double_dlg.content_str = getString(R.string.text_revocation_remind);
		double_dlg.btn_sure_txt = "确定";
		double_dlg.btn_cancel_txt = "取消";
		double_dlg.show();
	}

	private void getData() {
		// Every page asks for 10 items from the current start.
		list(10);
	}

	public void onRefresh() {
		super.onRefresh();
		// Setting start to 0 makes the reply handler clear msg_list before adding the new page.
		start = 0;
		getData();
	}

	public void onLoadMore() {
		super.onLoadMore();
		getData();
	}

	protected void reLoadData() {
		super.reLoadData();
		setLoad(LOAD_STATUS.loading);
		onRefresh();
	}

	/**
	 * The JSON data holds start and the page size; type 1 calls mySendList, any other type calls
	 * myRecList.
	 */
	private void list(int offset) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", start);
		map.put("offset", offset);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		if (type == 1) {
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.mySendList"));
		} else {
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.myRecList"));
		}

		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					setLoad(LOAD_STATUS.load_finish);
					if (msg.obj != null) {
						try {
							GetMyFeedMsgListModel entity = (GetMyFeedMsgListModel) msg.obj;
							if (entity.retcode == 0) {
								// start of 0 marks a refresh, so the old rows are dropped before
								// the page is appended.
								if (start == 0) {
									msg_list.clear();
								}
								msg_list.addAll(entity.feed_msg_list);

								if (ConfigUtil.isEmpty(msg_list)) {
									setLoad(LOAD_STATUS.load_no_data);
									mXListView.setPullRefreshEnable(false);
								} else {
									mXListView.setPullRefreshEnable(true);
								}

								if (entity.have_next) {
									// next_start becomes the start of the next load-more; with no
									// next page, start keeps its value and load-more is turned
									// off.
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								} else {
									mXListView.setPullLoadEnable(false);
								}
								// When more pages exist, start is non-zero and the existing
								// adapter is notified; a last page reached from start 0 gets a new
								// adapter instead.
								if (mRelationListAdapter != null && start != 0) {
									mRelationListAdapter.notifyDataSetChanged();
								} else {
									mRelationListAdapter = new RelationListAdapter(RelationFragment.this.context,
											msg_list, RelationFragment.this, type);
									mXListView.setAdapter(mRelationListAdapter);
								}

							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								setLoad(LOAD_STATUS.load_data_err);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
				// onLoad runs for every message, even when obj is null or parsing failed, so the
				// pull-to-refresh state always ends.
				onLoad();
			};
		}, params, 20086);
		mController.execute(mUIAsnTask);
	}

	// 1 同意 2 拒绝 3 撤销
	private void agree(int id, final int type, final String reason) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		// Only rejections carry a reason; agree and cancel send just the id.
		if (type == reject_flag)
			map.put("reason", reason);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		if (type == agree_flag) {
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.agree"));
		} else if (type == reject_flag) {
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.reject"));
		} else {
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.cancel"));
		}

		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				// The progress dialog shown before each agree() call is closed on any message from
				// the task.
				dismissProgressDlg();
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							GetDoHFModel entity = (GetDoHFModel) msg.obj;

							if (entity.retcode == 0) {
								UserInfoModel friend = new UserInfoModel(
										msg_list.get(s_p).mUserInfoModel.uin,
										msg_list.get(s_p).mUserInfoModel.logo_url,
										msg_list.get(s_p).mUserInfoModel.nick_name,
										msg_list.get(s_p).mUserInfoModel.gender);
								// Every successful action, including reject and withdraw, stores
								// the other user as a friend.
								DatabaseHelper.setFriends(context, msg_list.get(s_p).mUserInfoModel.uin,
										new FriendDBManager(context), friend);
								if (type == agree_flag) {
									String mobile = entity.mobile;
									// An empty mobile from the server falls back to the logged-in
									// user's stored mobile, which fills the accept notice.
									if (ConfigUtil.isEmpty(entity.mobile))
										mobile = SharedPreferencesUtil.getLoginMobile(context);
									// The adapter draws each row from state: 1 accepted, 2
									// rejected, 3 withdrawn.
									msg_list.get(s_p).state = 1;
									// The change_info broadcast goes out on accept and withdraw,
									// but not on reject.
									Intent intent = new Intent().setAction("com.veltevan.DatingTreasure.change_info");
									context.sendBroadcast(intent);
									mRelationListAdapter.notifyDataSetChanged();
									sendTextMessage(Config.keep_accept, mobile);
									// 拒绝
								} else if (type == reject_flag) {
									msg_list.get(s_p).state = 2;
									msg_list.get(s_p).reason = reason;
									mRelationListAdapter.notifyDataSetChanged();
									sendTextMessage(Config.keep_reject, "");
									// 撤销
								} else {
									// A withdrawal updates the row but sends no IM notice.
									msg_list.get(s_p).state = 3;
									Intent intent = new Intent().setAction("com.veltevan.DatingTreasure.change_info");
									context.sendBroadcast(intent);
									mRelationListAdapter.notifyDataSetChanged();
								}
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiyForResult(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg))
									ConfigUtil.showToastCenter(context, entity.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			};
		}, params, 20083);
		mController.execute(mUIAsnTask);
	}

	private void sendTextMessage(int type, String mobile) {
		String tip_text = "";
		if (type == Config.keep_accept) {
			tip_text = String.format(getString(R.string.text_accept_request), mobile);
		} else if (type == Config.keep_reject) {
			// With reason_type outside 1 to 3, tip_text stays empty and that empty text is still
			// sent.
			if (reason_type == 1)// 缺少本人照片或照片不够真实
				tip_text = getString(R.string.text_be_reject_keep_request_01);
			else if (reason_type == 2)// 资料不够完整
				tip_text = getString(R.string.text_be_reject_keep_request_02);
			else if (reason_type == 3) {// 生活费不符合要求
				if (msg_list.get(s_p).type == Config.keep_you)
					tip_text = getString(R.string.text_be_reject_keep_you_request);
				else
					tip_text = getString(R.string.text_be_reject_keep_me_request);
			}

		} else if (type == Config.keep_revocation) {
			if (msg_list.get(s_p).type == Config.keep_me) {
				tip_text = getString(R.string.text_be_revocation_keep_me_request);
				return;
			}
			if (msg_list.get(s_p).type == Config.keep_you) {
				tip_text = getString(R.string.text_be_revocation_keep_you_request);
			}
			return;
		}
		TextMessage textMessage = new TextMessage(tip_text);
		Map<String, Object> map = new HashMap<String, Object>();
		// The extra JSON carries the request id, the action type and the sender's own uin, so the
		// receiver can link the notice to the request.
		map.put("id", msg_list.get(s_p).id);
		map.put("action_type", type);
		map.put("fuin", ConfigUtil.getUserInfo(context).uin);
		textMessage.setExtra(ConfigUtil.getJsonStrCommon(map));

		// The message goes to the row's uin as a private conversation; the callbacks are empty, so
		// neither success nor failure changes anything here.
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, msg_list.get(s_p).uin + "", textMessage,
				new RongIMClient.SendMessageCallback() {

					@Override
					public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode e) {
					}

					@Override
					public void onSuccess(int messageId) {

					}

					@Override
					public void onProgress(int messageId, int progress) {
					}
				});
	}
}
