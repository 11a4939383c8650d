/*
 * First step of password reset. It reads the account and accepts it only when
 * ConfigUtil.isMobileNO passes, then opens step two with the account and type 1 in the bundle;
 * otherwise a toast reports the account as wrong.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;

/**
 * 忘记密码步骤一
 */
public class ForgetPwdStep01Activity extends BaseActivity
{
	private EditText account_edit;
	
	@Override
	protected void onCreate(Bundle mBundle)
	{
		super.onCreate(mBundle);
		initParams(R.layout.activity_forget_pwd_step_1,R.string.title_reset_pwd_step_1);
	}
	
	@Override
	protected void initWidget()
	{
		super.initWidget();
		// The title bar's right text serves as the next-step button and is handled in onClick
		// under R.id.right_txt.
		right_txt.setText("下一步");
		right_txt.setVisibility(View.VISIBLE);
		account_edit = (EditText) findViewById(R.id.account_edit);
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
			case R.id.right_txt:
			{
				String account = account_edit.getText().toString().trim();
				if(ConfigUtil.isMobileNO(account))
				{
					// type 1 tells step two to show the phone title and request an SMS code at
					// once.
					int type = 1;
					mBundle = new Bundle();
					mBundle.putString("account", account);
					mBundle.putInt("type", type);
					ConfigUtil.goActivtiy(context, ForgetPwdStep02Activity.class, mBundle);
				}
				else
				{
					ConfigUtil.showToastCenter(context, "账号有误");
				}
				break;
			}			
		}
	}
}
