/*
 * Lets the user offer a living-cost amount to the user `fuin` and tells that user by private
 * message. `onCreate` reads the target's identity from the intent extras. `initContent` shows a
 * progress dialog and calls `getDict`, which sets `hf_coin_rate`. The amount field's watcher then
 * turns each entry into `need_coin` and shows it in `remark_txt`. On the confirm button, `publish`
 * posts the offer only if the stored user's coins exceed `need_coin`; otherwise a two-button
 * dialog offers a recharge, and a successful publish leads to `sendTextMessage`, which messages
 * the target and opens `ChatActivity`.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.GetDictModel;
import com.veltevan.livingcosts.app.db.model.GetPublicHFModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.DatabaseHelper;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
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

public class PublicInviteActivity extends BaseActivity {
	private int fuin;
	private int gender;
	private String nick_name;
	private String logo_url;
	private EditText edit;
	private EditText num_edit;
	/**
	 * Sent as the "type" field of every publish request; this screen only ever uses 1.
	 */
	private final int type = 1;
	private TextView remark_txt;
	/**
	 * Coins the offer costs, recomputed on every edit of `num_edit` and also sent in the message
	 * extra and the chat bundle.
	 */
	private int need_coin;
	CustomeDlg double_dlg;
	private int isHf;
	/**
	 * Taken from the `getDict` reply; it stays 0.0 until that reply arrives, so any amount typed
	 * earlier gives a `need_coin` of 0.
	 */
	double hf_coin_rate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras the int fields stay 0 and the strings stay null.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			fuin = mBundle.getInt("fuin");
			gender = mBundle.getInt("gender");
			nick_name = mBundle.getString("nick_name");
			logo_url = mBundle.getString("logo_url");
			isHf = mBundle.getInt("isHf");
		}
		initParams(R.layout.activity_invite, R.string.title_invite);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		right_txt.setText("确定");
		right_txt.setVisibility(View.GONE);
		findViewById(R.id.i_keep_you_btn).setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit);
		num_edit = (EditText) findViewById(R.id.num_edit);
		remark_txt = (TextView) findViewById(R.id.remark_txt);
		// Shows a zero cost before any amount is typed.
		remark_txt.setText(String.format(getString(R.string.text_invite_remark_title), 0, 0));
		num_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// An empty or all-space field resets the cost to 0.
				if(ConfigUtil.isEmpty(num_edit.getText().toString().trim())){
					need_coin = 0;
					remark_txt.setText(String.format(getString(R.string.text_invite_remark_title), 0, 0));
				}
				else{
					int num = Integer.valueOf(num_edit.getText().toString().trim());
					// Amounts below 100 are priced as 100. For example, typing 30 with a rate of
					// 1.5 gives a `need_coin` of 150, while the typed text itself is left
					// unchanged.
					num = num < 100 ? 100 : num;
					need_coin = (int) (num * hf_coin_rate);
					// The remark format gets the cost and the cost minus one as its two arguments.
					remark_txt.setText(String.format(getString(R.string.text_invite_remark_title), need_coin, need_coin-1));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// The progress dialog opened here is closed by the `getDict` handler when the reply comes
		// back.
		showProgressDlg();
		getDict();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.i_keep_you_btn:
			if(ConfigUtil.isEmpty(num_edit.getText().toString().trim()))
				ConfigUtil.showToastCenter(context, "请输入生活费");
			else{
				// Reloads the user so that a balance changed by a recharge is used; the balance
				// must be strictly greater than `need_coin` to publish.
				user = mgr_user.getUser();//充值后余额已变
				if(user.coins > need_coin){
					showProgressDlg();
					// The amount sent is the number as typed, not the 100 floor used when
					// computing `need_coin`.
					publish(fuin, type, Integer.valueOf(num_edit.getText().toString().trim()), edit.getText().toString().trim());
				}
				else{
					showDoubleDlg();
				}
			}
			break;
		// `cancel_btn` and `sure_btn` belong to `double_dlg`, which was given this activity as its
		// click listener; the cancel button carries the recharge label and opens
		// `MyCoinsActivity`.
		case R.id.cancel_btn:
			double_dlg.dismiss();
			ConfigUtil.goActivtiy(context,
					MyCoinsActivity.class, null);
			break;
		case R.id.sure_btn:
			double_dlg.dismiss();
			break;
		}
	}
	private void showDoubleDlg() {
		// A new dialog is built on each shortfall and replaces the one the dialog-button cases in
		// `onClick` dismiss.
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_DOUBLE, this);
		double_dlg.content_str = "您的余额不足哦";
		double_dlg.btn_sure_txt = "遗憾离开";
		double_dlg.btn_cancel_txt = "立即充值";
		double_dlg.show();
	}
	/**
	 * 发布
	 * @param fuin
	 * @param type
	 * @param money
	 * @param remarks
	 */
	private void publish(int fuin, int type, int money, String remarks) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("fuin", fuin);
		m.put("type", type);
		m.put("money", money);
		m.put("remarks", remarks);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Common request fields go first, then data, api and sign; `getDict` builds its request in
		// the same order.
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(m)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.publish"));
		params.add(new BasicNameValuePair("sign", sign));
		// The handler is created on the main thread during a click, so it can touch views and
		// start activities directly.
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetPublicHFModel entity = (GetPublicHFModel) msg.obj;
							// A retcode of 0 means the offer was stored, and its id is carried
							// into the message and the chat screen.
							if (entity.retcode == 0) {
								sendTextMessage(entity.id);
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							} else {
								if(!ConfigUtil.isEmpty(entity.msg))
									ConfigUtil.showToastCenter(context, entity.msg);
							}
						} catch (Exception e) {
							// A reply of another model type fails the cast and is only logged.
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			};
		}, params, BaseHandlerUI.HoneyFriendsService_publish_code);

		mController.execute(mUIAsnTask);
	}

	/**
	 * 发送私信
	 */
	private void sendTextMessage(final int id) {
		// The message text is built from the still-filled input fields, so those fields must not
		// be cleared before the publish reply arrives.
		String content = String.format(getString(R.string.text_keep_you_remind), num_edit.getText().toString().trim(), edit.getText().toString().trim());
		TextMessage msgContent = new TextMessage(content);
		Map<String,Object> m = new HashMap<String,Object>();
		m.put("id", id);
		m.put("coin", need_coin);
		m.put("action_type", Config.keep_you);
		m.put("fuin", user.uin);
		// The extra carries id, cost, action type and the sender's uin as JSON alongside the
		// visible text.
		msgContent.setExtra(ConfigUtil.getJsonStrCommon(m));
		// The conversation target is `fuin` converted to a string.
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, fuin+"", msgContent, new RongIMClient.SendMessageCallback() {
			
			@Override
			public void onSuccess(int arg0) {
				// In this bundle uin holds the target and fuin holds the current user, the reverse
				// of this screen's own fields.
				Bundle mBundle = new Bundle();
				mBundle.putInt("uin", fuin);
				mBundle.putInt("fuin", user.uin);
				mBundle.putString("nick_name", nick_name);
				mBundle.putString("logo_url", logo_url);
				mBundle.putInt("gender", gender);
				mBundle.putInt("isHf", isHf);
				mBundle.putInt("action_type", Config.keep_you);
				mBundle.putInt("cost_coins", need_coin);
				mBundle.putInt("id", id);
				mBundle.putString("remark", edit.getText().toString().trim());

				UserInfoModel friend = new UserInfoModel(fuin, logo_url, nick_name, gender);
				// The target is saved as a friend before the chat opens.
				DatabaseHelper.setFriends(context, fuin, mgr_friend,friend);
				ConfigUtil.goActivtiyForResult(context, ChatActivity.class, mBundle);
				finish();
			}
			@Override
			public void onProgress(int arg0, int arg1) {
				finish();
			}
			@Override
			public void onError(int arg0, RongIMClient.SendMessageCallback.ErrorCode arg1) {
				finish();
			}
		});
	}
	private void getDict() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		// The dictionary request sends an empty data field.
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.SystemMsgService.getDict"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetDictModel entity = (GetDictModel) msg.obj;
							if (entity.retcode == 0) {
								// Only `hf_coin_rate` is taken from the dictionary; an amount
								// already typed is not repriced until the field changes again.
								hf_coin_rate = entity.hf_coin_rate;
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							} else {
								if(entity.msg != null)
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
		}, params, BaseHandlerUI.SystemMsgService_getDict_code);

		mController.execute(mUIAsnTask);
	}
}
