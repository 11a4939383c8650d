/*
 * A screen for editing the user's weekly living-cost amount and whether they offer it (keep 1) or
 * need it (keep 2). Values from the launching intent fill the form first, then getMyself replaces
 * them with the server's profile and saves that profile locally. The right title text validates
 * the amount and calls modify, which on success broadcasts a change_info action and closes the
 * screen. The radio-group listener keeps keep and the input hint in step with the selected button.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.detail.QuestionModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateFeeActivity extends BaseActivity {

	private RadioGroup fee_type_radiogroup;
	private EditText cost_edit;
	private RadioButton invite_type_radio;
	private RadioButton beg_type_radio;
	/**
	 * Weekly amount shown in cost_edit; it is re-read from the field on confirm, and 0 means
	 * missing.
	 */
	private int cost;
	/**
	 * 1 selects invite_type_radio; any other value selects beg_type_radio, and the listener writes
	 * 2 for that case.
	 */
	private int keep = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 for a missing key, so an intent with extras but no "keep" leads
		// to the beg radio being checked.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			keep = b.getInt("keep");
			cost = b.getInt("cost");
		}
		initParams(R.layout.activity_fee, R.string.title_fee);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		cost_edit = (EditText) findViewById(R.id.cost_edit);
		fee_type_radiogroup = (RadioGroup) findViewById(R.id.fee_type_radiogroup);
		// The title bar's right text acts as the confirm button; its clicks reach onClick as
		// R.id.right_txt.
		right_txt.setText("确定");
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setOnClickListener(this);
		// The listener is attached before the radio is checked below, so that setChecked also sets
		// keep and the matching hint.
		fee_type_radiogroup
		.setOnCheckedChangeListener(mOnCheckedChangeListener);
		invite_type_radio = (RadioButton) findViewById(R.id.invite_type_radio);
		beg_type_radio = (RadioButton) findViewById(R.id.beg_type_radio);
		if (keep == 1) {
			invite_type_radio.setChecked(true);
		} else {
			beg_type_radio.setChecked(true);
		}
		cost_edit.setText(cost + "");
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		showProgressDlg();
		// The form is shown with intent values first and overwritten when this request returns.
		getMyself();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_txt:
			// An empty field becomes 0; for example "  " trims to "" and gives the toast below,
			// not a request.
			String cost_str = cost_edit.getText().toString().trim();
			if (ConfigUtil.isEmpty(cost_str)) {
				cost = 0;
			} else {
				cost = Integer.valueOf(cost_str);
			}
			if (cost == 0) {
				ConfigUtil.showToastCenter(context, "请填写金额");
				break;
			}
			showProgressDlg();
			modify();
			break;

		default:
			break;
		}
	}

	private void getMyself() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.getMyself"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetMyselfModel entity = (GetMyselfModel) msg.obj;

							if (entity.retcode == 0) {
								// The profile is stored through LoginActivity.saveUser before the
								// form is refreshed from it.
								mUserInfoModel = entity.mUserInfoModel;
								LoginActivity.saveUser(context,
										entity.mUserInfoModel.uin, mgr_user,
										entity.mUserInfoModel);
								keep = mUserInfoModel.keep;
								cost = mUserInfoModel.cost;
								// Checking a radio here fires the group listener, which sets keep
								// again to 1 or 2 and updates the hint.
								if (keep == 1) {
									invite_type_radio.setChecked(true);
								} else {
									beg_type_radio.setChecked(true);
								}
								cost_edit.setText(cost+"");
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.showToastCenter(context,
										getString(R.string.dlg_re_login));
								// Unlike modify's handler, this path shows a re-login toast and
								// starts login with goActivtiyForResult.
								ConfigUtil.goActivtiyForResult(context,
										LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserInfoService_getMyself_code);
		mController.execute(mUIAsnTask);
	}

	UserInfoModel mUserInfoModel;
	private ArrayList<String> labels = new ArrayList<String>();
	String birth_date;
	String work_area;
	int income;
	int job;
	String freq_place;
	private ArrayList<String> travels = new ArrayList<String>();
	private ArrayList<String> movies = new ArrayList<String>();
	private ArrayList<String> sports = new ArrayList<String>();
	private ArrayList<String> foods = new ArrayList<String>();
	private ArrayList<String> musics = new ArrayList<String>();
	private ArrayList<String> cartoons = new ArrayList<String>();
	private ArrayList<QuestionModel> question_list = new ArrayList<QuestionModel>();
	String signature;
	private String logo_url;
	private String blur_logo_url;

	/**
	 * Sends the current cost and keep as JSON, e.g. {"cost":200,"keep":1}; both fields were set by
	 * onClick and the radio listener.
	 */
	private void modify() {
		Map map = new HashMap();
		map.put("cost", cost);
		map.put("keep", keep);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.modify"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								// The broadcast lets other receivers refresh the profile; the
								// screen is closed only after a retcode 0 reply.
								Intent intent = new Intent()
								.setAction("com.veltevan.DatingTreasure.change_info");
								context.sendBroadcast(intent);
								finish();
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserInfoService_modify_code);
		mController.execute(mUIAsnTask);
	}

	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the invite radio counts as keep 2, and the hint text
			// changes to match the selected mode.
			if (checkedId == R.id.invite_type_radio) {
				keep = 1;
				cost_edit.setHint("请输入每周愿赠生活费数额");
			} else {
				keep = 2;
				cost_edit.setHint("请输入每周需要生活费数额");
			}
		}
	};
}
