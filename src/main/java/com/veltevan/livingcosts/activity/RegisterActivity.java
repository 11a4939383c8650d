/*
 * Collects an email or phone registration and hands it on to `CompleteInfoActivity`. The
 * `regist_type` value from the intent decides which fields `initContent` shows. For phones,
 * `get_code_btn` requests an SMS code, and a `TimeCount` then blocks the button for 60 seconds
 * while showing the seconds left. The next button in `right_txt` checks the account, code,
 * password length and agreement checkbox in that order, then forwards the values in a bundle; only
 * the code request goes to the server from this screen.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.BaseModel;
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

public class RegisterActivity extends BaseActivity {
	private CheckBox check_box;
	private TextView protocal_txt;
	private View protocal_view;
	private EditText pwd_edit;
	public static final int PHONE_TYPE = 1;
	public static final int EMAIL_TYPE = 2;
	/**
	 * Used when no extras are passed; extras that lack the key give 0 instead.
	 */
	private int regist_type = EMAIL_TYPE;
	/**
	 * Shared by `phone_edit` and `email_edit`, but both check only the phone field: the button is
	 * enabled when that field is non-empty and no countdown is running.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!phone_edit.getText().toString().equals(""))
				get_code_btn.setEnabled(mTimeCount == null);
			else
				get_code_btn.setEnabled(false);
		}
	};
	private View code_view;
	private TextView get_code_btn;
	private EditText phone_edit;
	private EditText email_edit;
	private EditText code_edit;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		Bundle getBundle = getIntent().getExtras();
		if(getBundle != null){
			regist_type = getBundle.getInt("regist_type");
		}
		initParams(R.layout.activity_register, -1);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		right_txt.setText("下一步");
		right_txt.setVisibility(View.VISIBLE);
		protocal_txt = (TextView) findViewById(R.id.protocal_txt);
		check_box = (CheckBox) findViewById(R.id.check_box);
		protocal_txt.setOnClickListener(this);
		protocal_view = findViewById(R.id.protocal_view);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		code_view = findViewById(R.id.code_view);
		get_code_btn = (TextView) findViewById(R.id.get_code_btn);
		get_code_btn.setOnClickListener(this);
		phone_edit.addTextChangedListener(mTextWatcher);
		email_edit.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// Any value other than `EMAIL_TYPE` shows the phone form with its code row.
		if (regist_type == EMAIL_TYPE) {
			title_txt.setText("邮箱注册");
			email_edit.setVisibility(View.VISIBLE);
			email_edit.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.ic_email), null, null, null);
			phone_edit.setVisibility(View.GONE);
			code_view.setVisibility(View.GONE);
		} else {
			title_txt.setText("手机注册");
			email_edit.setVisibility(View.GONE);
			phone_edit.setVisibility(View.VISIBLE);
			code_view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_code_btn:
			// Only a number that passes `isMobileNO` triggers the request; the progress dialog is
			// closed in `getRegSmsCode_handler`.
			String id_num = phone_edit.getText().toString().trim();
			if (ConfigUtil.isMobileNO(id_num)) {
				showProgressDlg();
				getRegSmsCode(id_num);
			} else {
				ConfigUtil.showToastCenter(context,
						getString(R.string.dlg_err_phonenumber));
			}
			break;
		case R.id.protocal_txt:
			ConfigUtil.goProtocolActivtiy(context,
					"http://api.app.example/policy.html", "用户协议");
			break;
		case R.id.right_txt:
			// `id_num` starts as the email and is replaced by the phone number in the phone
			// branch.
			id_num = email_edit.getText().toString().trim();
			String code = code_edit.getText().toString().trim();
			String pwd = pwd_edit.getText().toString().trim();
			// Any type other than `PHONE_TYPE` is validated as an email.
			if (regist_type == PHONE_TYPE) {
				id_num = phone_edit.getText().toString().trim();
				// A phone registration needs a valid number and a non-empty code before the
				// password is checked.
				if (ConfigUtil.isMobileNO(id_num) && !code.equals("")) {
					if (!pwd.equals("")) {
						// Passwords shorter than 6 characters are refused. For example, "abc12" (5
						// characters) shows the error and returns before the checkbox test.
						if(pwd.length() < 6){
							ConfigUtil.showToastCenter(context,
									getString(R.string.dlg_input_pwd_err));
							return;
						}
						if (check_box.isChecked()) {
							Bundle mBundle = new Bundle();
							mBundle.putString("account", id_num);
							mBundle.putInt("type", regist_type);
							mBundle.putString("pwd", pwd);
							// The code goes on to `CompleteInfoActivity` along with the account;
							// the email bundle has no code.
							mBundle.putString("code", code);
							ConfigUtil.goActivtiy(context,
									CompleteInfoActivity.class, mBundle);
						} else {
							ConfigUtil.showToastCenter(context,
									getString(R.string.dlg_agree_protocal));
						}
					} else {
						ConfigUtil.showToastCenter(context,
								getString(R.string.dlg_set_login_pwd));
					}

				} else {
					ConfigUtil.showToastCenter(context,
							getString(R.string.dlg_input_mobile_verification_code));
				}
			} else {
				if (ConfigUtil.isEmail(id_num)) {
					if (!pwd.equals("")) {
						if(pwd.length() < 6){
							ConfigUtil.showToastCenter(context,
									getString(R.string.dlg_input_pwd_err));
							return;
						}
						if (check_box.isChecked()) {
							Bundle mBundle = new Bundle();
							mBundle.putString("account", id_num);
							mBundle.putInt("type", regist_type);
							mBundle.putString("pwd", pwd);
							ConfigUtil.goActivtiy(context,
									CompleteInfoActivity.class, mBundle);
						} else {
							ConfigUtil.showToastCenter(context,
									getString(R.string.dlg_agree_protocal));
						}
					} else {
						ConfigUtil.showToastCenter(context,
								getString(R.string.dlg_set_login_pwd));
					}
				} else {
					ConfigUtil
							.showToastCenter(context,
									getString(R.string.dlg_input_email_err));
				}
			}
			break;
		}
	}

	/**
	 * 获取注册验证码
	 * 
	 * @param mobile
	 */
	private void getRegSmsCode(String mobile) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("mobile", mobile);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(m)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.GetSmsCodeService.getRegSmsCode"));
		params.add(new BasicNameValuePair("sign", sign));
		// The reply is handled by the field `getRegSmsCode_handler` rather than an inline handler.
		UIAsnTask mUIAsnTask = new UIAsnTask(getRegSmsCode_handler, params, BaseHandlerUI.GetSmsCodeService_getRegSmsCode_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * 获取注册验证码
	 */
	private Handler getRegSmsCode_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				dismissProgressDlg();
				if (msg.obj != null) {
					try {
						BaseModel entity = (BaseModel) msg.obj;
						if (entity.retcode == 0) {
							// On success the button is locked and a 60-second countdown ticking
							// once a second starts. While `mTimeCount` is non-null, the text
							// watcher also keeps the button disabled.
							get_code_btn.setEnabled(false);
							mTimeCount = new TimeCount(TIME, 1000);
							mTimeCount.start();
							ConfigUtil.showToastCenter(context, getString(R.string.dlg_send_success));
						} else if (9999 == entity.retcode) {
							ConfigUtil.goActivtiy(context,
									LoginActivity.class, null);
						} else {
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
		};
	};
	private TimeCount mTimeCount;
	/**
	 * Countdown length in milliseconds, that is, 60 seconds.
	 */
	private static final int TIME = 60000;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a running countdown so its callbacks do not touch the views after the screen is
		// destroyed.
		if (mTimeCount != null)
			mTimeCount.cancel();
	}

	private String showTime(long l) {
		// Whole seconds come from integer division; for example, 59400 ms shows 59.
		return Long.toString(l / 1000) + "秒后重发";
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, re-enables the button and clears `mTimeCount`, so a later edit
			// or request can run again.
			get_code_btn.setText("获取验证码");
			get_code_btn.setEnabled(true);
			mTimeCount = null;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_code_btn.setText(showTime(millisUntilFinished));
		}
	}
}
