/*
 * Second step of password reset: requests a verification code for the account passed from step one
 * and collects what the user types. With type 1 the screen asks for an SMS code as soon as widgets
 * are set up, and again on each tap of get_code_btn. A successful reply disables the button and
 * starts a 60-second TimeCount that shows the seconds left and re-enables it at the end. Other
 * types show the email title and hide the button. Next passes account and code on to step three.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * 忘记密码步骤二
 */
public class ForgetPwdStep02Activity extends BaseActivity
{
	private EditText code_edit;
	private TextView get_code_btn,account_title_txt;
	// 倒计时一分钟
	private final static int time = 1000 * 60;
	private TimeCount mTimeCount;
	private String account;
	private int type;
	@Override
	protected void onCreate(Bundle mBundle)
	{
		super.onCreate(mBundle);
		// initWidget reads type and account, so they must be set from the extras before it runs;
		// without extras type stays 0 and the email branch is taken.
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			type = b.getInt("type");
			account = b.getString("account");
		}
		initParams(R.layout.activity_forget_pwd_step_2,R.string.title_reset_pwd_step_2);
	}
	
	@Override
	protected void initWidget()
	{
		super.initWidget();
		right_txt.setText("下一步");
		right_txt.setVisibility(View.VISIBLE);
		get_code_btn = (TextView) findViewById(R.id.get_code_btn);
		get_code_btn.setOnClickListener(this);
		code_edit = (EditText) findViewById(R.id.code_edit);
		account_title_txt = (TextView) findViewById(R.id.account_title_txt);
		if(type == 1)
		{
			account_title_txt.setText(String.format(getResources().getString(R.string.text_forget_pwd_step_2_phone_title), account));
			get_code_btn.setVisibility(View.VISIBLE);
			// The dialog is closed by getSmsCode_handler when the reply arrives.
			showProgressDlg();
			getSmsCode(account);//获取验证码
		}
		else
		{		
			account_title_txt.setText(String.format(getResources().getString(R.string.text_forget_pwd_step_2_email_title), account));
			get_code_btn.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);	
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		Bundle mBundle;
	switch(v.getId())
		{
			case R.id.get_code_btn:
			{
				showProgressDlg();
				getSmsCode(account);
				break;
			}
			case R.id.right_txt:
			{
				String code = code_edit.getText().toString().trim();
				// Only emptiness is checked here; the code itself goes to the server in step
				// three.
				if(!ConfigUtil.isEmpty(code))
				{
					mBundle = new Bundle();
					mBundle.putString("account", account);
					mBundle.putString("code", code);
					ConfigUtil.goActivtiy(context, ForgetPwdStep03Activity.class, mBundle);
				}
				else
				{
					ConfigUtil.showToastCenter(context, "请填写验证码");
				}
				break;
			}			
		}
	}
	
	/**
	 * 获取验证码
	 * @param account
	 */
	private void getSmsCode(String account)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", account);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		// type 1 selects the SMS endpoint, any other type the mail endpoint.
		if(type == 1)
		{
			params.add(new BasicNameValuePair("api", "api.GetSmsCodeService.getPwdSmsCode"));
		}
		else
		{
			params.add(new BasicNameValuePair("api", "api.GetSmsCodeService.getPwdMailCode"));
		}
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(getSmsCode_handler, params, 20001);
		// type 2 swaps in the mail-code request constant; otherwise the task keeps the request
		// code 20001.
		if(type == 2)
		{
			mUIAsnTask = new UIAsnTask(getSmsCode_handler, params, BaseHandlerUI.GetSmsCodeService_getPwdMailCode_code);
		}
		mController.execute(mUIAsnTask);		
	}
	private Handler getSmsCode_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:// 请求网路成功~
				{
					dismissProgressDlg();
					if (null != msg.obj) 
					{
						try
						{
							BaseModel entity = (BaseModel) msg.obj;
							if(entity.retcode==0)
							{
								// Only the SMS flow starts the countdown, and the button stays
								// disabled until onFinish, so no new request can be tapped during
								// the 60 seconds after each successful send.
								if(type == 1)
								{
									get_code_btn.setEnabled(false);
									mTimeCount = new TimeCount(time, 1 * 1000);
									mTimeCount.start();
								}
								ConfigUtil.showToastCenter(context, getString(R.string.dlg_send_success));
							}
							else if(9999 == entity.retcode || 1006 == entity.retcode)//令牌失效
							{
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							}
							else
							{
								if(!ConfigUtil.isEmpty(entity.msg))
								{
									ConfigUtil.showToastCenter(context, entity.msg);
								}
								
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}
	};
	/**
	 * CountDownTimer subclass driving the resend button: onTick relabels it each second and
	 * onFinish restores the label and enables it.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			get_code_btn.setText("获取验证码");
			get_code_btn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code_btn.setText(showTime(millisUntilFinished));
		}
	}

	private String showTime(long millisUntilFinished) {
		// Integer division truncates, so 45,300 ms left shows "45秒后重发".
		return Long.toString(millisUntilFinished / 1000) + "秒后重发";
	}
}
