/*
 * Collects free-text feedback and sends it to the server. A tap on submit trims and checks the
 * text, shows a progress dialog, and calls feedback(), which builds the request and hands it to
 * the shared mController. The anonymous Handler then receives the parsed BaseModel and closes the
 * dialog. Depending on retcode it closes the screen, opens login, or shows the server's message.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity
{
	private EditText content_edit;
	private Button sub_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_feedback,R.string.title_feedback);
	}
	
	@Override
	protected void initWidget()
	{
		super.initWidget();
		content_edit = (EditText) findViewById(R.id.content_edit);
		sub_btn = (Button) findViewById(R.id.sub_btn);
		// The activity itself is the click listener, so taps on submit arrive in onClick below.
		sub_btn.setOnClickListener(this);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		title_txt.setText(R.string.title_feedback);
		content_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				content_edit.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.sub_btn://提交
			{
				String content = content_edit.getText().toString().trim();
				// Empty text is checked first so it gets its own prompt rather than the too-short
				// one.
				if(content.equals(""))
				{
					ConfigUtil.showToastCenter(context,
							getString(R.string.dlg_input_feedback));
					return;
				}
				// After trimming, fewer than 5 characters is rejected; for example "  abcd " trims
				// to 4 characters and stops here.
				if(content.length() < 5)
				{
					ConfigUtil.showToastCenter(context,
							getString(R.string.dlg_content_short));
					return;
				}
				// The dialog opened here is closed by the response handler built in feedback().
				showProgressDlg();
				feedback(content);
				break;
			}
		}
	}
	
	/**
	 * 提交反馈信息
	 */
	private void feedback(String content)
	{
		// The feedback text is wrapped as a JSON object under "content" and sent as the "data"
		// parameter, after the common parameters that initBaseParams adds to the list.
		Map<String,String> map = new HashMap<String, String>();
		map.put("content", content);
		List<NameValuePair> params = new ArrayList<NameValuePair>();			
		initBaseParams(params);
		params.add(new BasicNameValuePair("data",ConfigUtil.getJsonStr(map)));	
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		// sign is the MD5 of the fixed string above and travels with the api parameter naming the
		// server method.
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserFeedbackService.feedback"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Only TASK_NOTIFY_RETURN_DATA is handled; any other message code falls through
				// the switch.
				switch (msg.what)
				{
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA://请求网路成功~
					{
						dismissProgressDlg();
						if(null != msg.obj)
						{
							try 
							{
								BaseModel entity = (BaseModel) msg.obj;
								// retcode 0 means success: a toast confirms it and this screen
								// closes.
								if(entity.retcode==0)//成功
								{
									ConfigUtil.showToastCenter(context, getString(R.string.dlg_sub_success));
									finish();
								}
								else if(9999 == entity.retcode || 1006 == entity.retcode)//令牌失效
								{
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								}
								else//失败
								{
									// For other codes a toast appears only if the server sent a
									// non-empty msg.
									if(!ConfigUtil.isEmpty(entity.msg))
									{
										ConfigUtil.showToastCenter(context, entity.msg);
									}
								}
			                }
							catch (Exception e)
							{
			                	// A msg.obj that is not a BaseModel throws ClassCastException
			                	// above, which is only printed here.
			                	e.printStackTrace();
			                }										
						}
						break;
					}
				}
			}
		}, params,BaseHandlerUI.UserFeedbackService_feedback_code);
		// The task carries the handler, the parameters and the feedback request code; running it
		// is left to mController.
		mController.execute(mUIAsnTask);
	}
	
}
