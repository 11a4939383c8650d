/*
 * Lets a signed-in user change the login password. onClick reads the old, new and repeated
 * passwords, checks them locally, shows a progress dialog and calls modifyPwd. modifyPwd hashes
 * both passwords with MD5, adds them to the request parameters and runs a UIAsnTask through
 * mController. The reply arrives on modifyPwd_handler, which closes the dialog and then stores the
 * new hash and finishes, opens LoginActivity, or shows the server's message.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResetLoginPasswardActivity extends BaseActivity {

	private EditText org_pwd_edit;
	private EditText pwd_edit;
	private EditText repwd_edit;

	private Button   sub_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_reset_login_passward,R.string.title_reset_login_passward);
	}
	

	@Override
	protected void initWidget() {
		super.initWidget();
		org_pwd_edit=(EditText)findViewById(R.id.org_pwd_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		repwd_edit=(EditText)findViewById(R.id.repwd_edit);
		sub_btn = (Button) findViewById(R.id.sub_btn);
		sub_btn.setOnClickListener(this);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sub_btn:
			String old_pwd=org_pwd_edit.getText().toString().trim();
			String new_pwd = pwd_edit.getText().toString().trim();
			String re_pwd = repwd_edit.getText().toString().trim();
			// Any field that is blank after trimming ends the click silently, with no toast.
			if (old_pwd.equals("") || new_pwd.equals("")
					|| re_pwd.equals(""))
				return;
			// Minimum length is six characters: "abc12" (5) is rejected, "abc123" passes.
			if (new_pwd.length() < 6) {
				ConfigUtil.showToastCenter(context, getString(R.string.dlg_input_pwd_err));
				return;
			}
			if (!new_pwd.equals(re_pwd)) {
				ConfigUtil.showToastCenter(context, getString(R.string.dlg_input_pwd_dif));
				return;
			}
			// The dialog stays up until the handler receives TASK_NOTIFY_RETURN_DATA; other
			// message codes fall to default and do not dismiss it.
			showProgressDlg();
			modifyPwd(old_pwd,new_pwd);
			break;
		}
	}
	
	

	private void modifyPwd(final String old_pwd, final String new_pwd) {
		MD5 md5 = new MD5();
		Map<String, String> map = new HashMap<String, String>();
		// Only the digests from getMD5ofStr go into the data map, never the typed passwords.
		map.put("old_pwd", md5.getMD5ofStr(old_pwd)); 
		map.put("new_pwd", md5.getMD5ofStr(new_pwd)); 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// initBaseParams fills the shared request fields before data, api and sign are appended.
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		// The sign is the MD5 of this fixed string, so it is the same on every call and does not
		// depend on the passwords.
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.modifyPwd"));
		params.add(new BasicNameValuePair("sign", sign));
		// The task is tagged with UserInfoService_modifyPwd_code, and its reply is delivered to
		// modifyPwd_handler.
		UIAsnTask mUIAsnTask = new UIAsnTask(modifyPwd_handler, params,
				BaseHandlerUI.UserInfoService_modifyPwd_code);
		mController.execute(mUIAsnTask);
	}

	private Handler modifyPwd_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				dismissProgressDlg();
				// A null obj leaves the screen open with no message; a failed cast or any other
				// exception is only printed.
				if (msg.obj != null) {
					try {
						BaseModel entity = (BaseModel) msg.obj;
						if (entity.retcode == 0) {
							ConfigUtil.showToastCenter(context, getString(R.string.dlg_update_success));
							// Stores the MD5 of pwd_edit's trimmed text, the same transform
							// modifyPwd applied to the new password.
							SharedPreferencesUtil.saveLoginPwd(context, new MD5().getMD5ofStr(pwd_edit.getText().toString().trim()));
							finish();
						} else if (9999 == entity.retcode) {
							ConfigUtil.goActivtiy(context, LoginActivity.class, null);
						} else if (entity.msg != null) {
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
	};
}
