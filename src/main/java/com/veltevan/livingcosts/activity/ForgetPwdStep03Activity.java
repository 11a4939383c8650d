/*
 * Final step of password reset. It takes the new password, requires at least six characters after
 * trimming, and sends it MD5-hashed together with the account and verification code from step two.
 * The response handler opens login on success or when retcode is 9999 or 1006, and otherwise shows
 * the server message if there is one.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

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
 * 忘记密码步骤三
 */
public class ForgetPwdStep03Activity extends BaseActivity
{
	private EditText pwd_edit;
	private String account,code;
	private int type;
	@Override
	protected void onCreate(Bundle mBundle)
	{
		super.onCreate(mBundle);
		// account and code come from the bundle built in step two.
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			type = b.getInt("type");
			account = b.getString("account");
			code = b.getString("code");
		}
		initParams(R.layout.activity_forget_pwd_step_3,R.string.title_reset_pwd_step_3);
	}
	
	@Override
	protected void initWidget()
	{
		super.initWidget();
		right_txt.setText("下一步");
		right_txt.setVisibility(View.VISIBLE);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);	
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	switch(v.getId())
		{
		case R.id.right_txt:
		{
			String pwd = pwd_edit.getText().toString().trim();
			// Five characters or fewer after trimming is rejected: "12345" fails, "123456" passes.
			if(!ConfigUtil.isEmpty(pwd)&&pwd.length()>=6)
			{
				// The dialog is closed by forgetPwd_handler when the reply arrives.
				showProgressDlg();
				forgetPwd(account, code, pwd);
			}
			else
			{
				ConfigUtil.showToastCenter(context, "请设置6~16位密码");
			}
			
			break;
		}			
		}
	}
	
	private void forgetPwd(String account,String code,String pwd)
	{	    
		MD5 md5 = new MD5();
		Map<String, String> map = new HashMap<String, String>();
		// The account is sent under "mobile", the same key step two used when requesting the code.
		map.put("mobile", account);
		map.put("code", code);
		// The password is hashed with MD5 before it goes into the JSON data; the same MD5 instance
		// then computes the sign.
		map.put("pwd", md5.getMD5ofStr(pwd));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.forgetPwd"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(forgetPwd_handler, params, BaseHandlerUI.UserInfoService_forgetPwd_code);
		mController.execute(mUIAsnTask);
	}
	
	private Handler forgetPwd_handler = new Handler() {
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
							// On success login opens and the confirmation toast is shown; this
							// screen is not finished here.
							if(entity.retcode==0)
							{
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								ConfigUtil.showToastCenter(context, getString(R.string.dlg_set_success));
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

}
