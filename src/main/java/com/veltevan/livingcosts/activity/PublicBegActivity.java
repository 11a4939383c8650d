/*
 * Lets the user ask another user for a sum of living costs and then opens a chat with that user.
 * The target's uin, gender, nickname, logo and isHf arrive as Intent extras. On start, getDict
 * fetches hf_coin_rate, which the amount field's watcher uses to keep need_coin and the remark
 * text current. Tapping the button calls publish, and a zero retcode leads to sendTextMessage.
 * That method sends the request as a private RongIM text message and, once sent, opens
 * ChatActivity. need_coin and hf_coin_rate are fields shared by the watcher, both network
 * callbacks and the chat hand-off.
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

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublicBegActivity extends BaseActivity {
	private EditText edit, num_edit;
	/**
	 * fuin is the user being asked; need_coin holds the last coin cost computed from the amount
	 * field.
	 */
	private int need_coin, fuin, gender, isHf;
	private String logo_url, nick_name;
	/**
	 * Stays 0 until getDict succeeds, so any amount typed before then gives a cost of 0 coins.
	 */
	double hf_coin_rate;
	private TextView remark_txt;
	/**
	 * Always sent as the type field of the publish request.
	 */
	private final int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras, fuin, gender and isHf stay 0 and the names stay null, yet publish still
		// sends fuin.
		if (extras != null) {
			fuin = extras.getInt("fuin");
			gender = extras.getInt("gender");
			nick_name = extras.getString("nick_name");
			logo_url = extras.getString("logo_url");
			isHf = extras.getInt("isHf");
		}
		initParams(R.layout.activity_beg, R.string.title_beg);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		right_txt.setText("确定");
		right_txt.setVisibility(View.GONE);
		findViewById(R.id.you_keep_me_btn).setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit);
		num_edit = (EditText) findViewById(R.id.num_edit);
		remark_txt = (TextView) findViewById(R.id.remark_txt);
		// Shows a cost of 0 until the user types an amount.
		remark_txt.setText(String.format(getString(R.string.text_beg_remark_title), 0));
		num_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied field resets need_coin to 0, so a stale cost is never carried into
				// the message extra.
				if (ConfigUtil.isEmpty(num_edit.getText().toString().trim())) {
					need_coin = 0;
					remark_txt.setText(String.format(getString(R.string.text_beg_remark_title), 0));
				} else {
					int num = Integer.valueOf(num_edit.getText().toString().trim());
					// Amounts under 100 are priced as 100, but only for the coin cost; publish
					// still sends the typed number.
					if (num < 100)
						num = 100;
					// The cost is cast to int, which drops the fraction. For example, 250 at a
					// rate of 0.3 gives 75, while 50 is raised to 100 and at a rate of 0.5 gives
					// 50.
					need_coin = (int) (num * hf_coin_rate);
					remark_txt.setText(String.format(getString(R.string.text_beg_remark_title), need_coin));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// The dialog stays up until the getDict handler dismisses it on TASK_NOTIFY_RETURN_DATA.
		showProgressDlg();
		getDict();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.you_keep_me_btn:
			// An empty amount stops here, so publish never runs with an empty number.
			if (ConfigUtil.isEmpty(num_edit.getText().toString().trim())) {
				ConfigUtil.showToastCenter(context, "请输入生活费");
				return;
			}
			showProgressDlg();
			publish(fuin, type, Integer.valueOf(num_edit.getText().toString().trim()), edit.getText().toString().trim());
			break;
		// dlg_coin is closed before moving on to RelationActivity.
		case R.id.ok_btn://成功获取金币
			dlg_coin.dismiss();
			ConfigUtil.goActivtiy(context, RelationActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 发布蜜友圈
	 */
	private void publish(int fuin, int type, int money, String remarks) {
		// These four values are serialised into one JSON string under the data parameter.
		Map<String, Object> params_body_map = new HashMap<String, Object>();
		params_body_map.put("fuin", fuin);
		params_body_map.put("type", type);
		params_body_map.put("money", money);
		params_body_map.put("remarks", remarks);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(params_body_map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.publish"));
		params.add(new BasicNameValuePair("sign", sign));
		// The handler runs on the thread that created it, so the UI calls inside are made there.
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					// A null result or a failed cast is dropped: the dialog closes and nothing
					// else happens.
					if (msg.obj != null) {
						try {
							GetPublicHFModel entity = (GetPublicHFModel) msg.obj;
							if (entity.retcode == 0) {
								sendTextMessage(entity.id);
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg))
									showSingleDlg(entity.msg, "现在去处理", PublicBegActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
				}
			}
		}, params, BaseHandlerUI.HoneyFriendsService_publish_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * id is the server id returned by publish, and it travels in both the message extra and the
	 * chat bundle.
	 */
	private void sendTextMessage(final int id) {
		// The text is built from the current field contents, so it reflects what is on screen when
		// publish returns.
		String content = String.format(getString(R.string.text_keep_me_remind), num_edit.getText().toString().trim(), edit.getText()
				.toString().trim());
		TextMessage textMessage = new TextMessage(content);
		// The extra carries id, action_type, the clamped coin cost and the sender's uin, and it
		// goes to the recipient together with the text.
		Map<String, Object> entity = new HashMap<String, Object>();
		entity.put("id", id);
		entity.put("action_type", Config.keep_me);
		entity.put("coin", need_coin);
		entity.put("fuin", user.uin);
		textMessage.setExtra(ConfigUtil.getJsonStrCommon(entity));
		// The conversation target id is fuin turned into a string.
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, fuin + "", textMessage, new RongIMClient.SendMessageCallback() {

			@Override
			public void onSuccess(int arg0) {
				// uin and fuin are swapped here: uin is the friend and fuin is the current user.
				Bundle mBundle = new Bundle();
				mBundle.putInt("uin", fuin);
				mBundle.putInt("fuin", user.uin);
				mBundle.putString("nick_name", nick_name);
				mBundle.putString("logo_url", logo_url);
				mBundle.putInt("gender", gender);
				mBundle.putInt("isHf", isHf);
				mBundle.putInt("action_type", Config.keep_me);
				mBundle.putInt("cost_coins", need_coin);
				mBundle.putInt("id", id);
				mBundle.putString("remark", edit.getText().toString().trim());
				UserInfoModel friend = new UserInfoModel(fuin, logo_url, nick_name, gender);
				// The friend is stored before the chat opens, so ChatActivity can find their
				// profile.
				DatabaseHelper.setFriends(context, fuin, mgr_friend, friend);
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

	/**
	 * 获取配置信息
	 */
	private void getDict() {
		// getDict sends an empty data parameter.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.SystemMsgService.getDict"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetDictModel entity = (GetDictModel) msg.obj;
							if (entity.retcode == 0) {
								// A successful reply only stores the rate; the remark text is
								// recomputed on the next edit of the amount field.
								hf_coin_rate = entity.hf_coin_rate;
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								// Other failures show the server message as a toast when it is not
								// null.
								if (entity.msg != null)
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
			}
		}, params, BaseHandlerUI.SystemMsgService_getDict_code);
		mController.execute(mUIAsnTask);
	}
}
