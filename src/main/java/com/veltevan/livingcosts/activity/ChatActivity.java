package com.veltevan.livingcosts.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetDoHFModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.DatabaseHelper;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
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

public class ChatActivity extends BaseActivity{

	private int uin;
	private String nick_name="";
	private String logo_url="";

	private int gender;
	
	private TextView accept_btn;
	private TextView refuse_btn;
	private TextView revocation_btn;
	TextView remind_txt;
	private int action_type;
	private int isHF = -1;
	private int cost_coins;
	private String remark;
	
	View bottom_view;
	
	private int id;
	private int fuin;

	
	//撤回确认框
	CustomeDlg double_dlg;
	//举报确认框
	CustomeDlg report_dlg;
	//拒绝理由确认框
	CustomeDlg refuse_dlg;
	//拒绝理由
	int reason_type;
	
	private UserInfoModel friend;
	
	final int agree_flag = 1;
	final int reject_flag = agree_flag + 1; 
	final int revocation_flag= agree_flag + 2; 
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		if(null!= bundle){
			uin = bundle.getInt("uin");
			nick_name = bundle.getString("nick_name");
			logo_url = bundle.getString("logo_url");
			
			gender = bundle.getInt("gender");
			
			action_type = bundle.getInt("action_type");
			isHF = bundle.getInt("isHf");
			cost_coins = bundle.getInt("cost_coins");
			remark = bundle.getString("remark");
			
			id = bundle.getInt("id");
			fuin = bundle.getInt("fuin");
		}
		
		friend = new UserInfoModel(uin, logo_url, nick_name, gender);
		DatabaseHelper.setFriends(context, uin, mgr_friend, friend);
		
		
		Uri uri = Uri.parse("rong://" 
                 + getPackageName()).buildUpon()
                 .appendPath("conversation")
                 .appendPath("private")
                 .appendQueryParameter("targetId", uin+"") //传入用户id即可
                 .build();

		getIntent().setData(uri);


		initParams(R.layout.activity_chat, R.string.title_message);
		
	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		
		bottom_view = findViewById(R.id.bottom_view);
		if(isHF == 0){
			bottom_view.setVisibility(View.VISIBLE);
		}else{
			bottom_view.setVisibility(View.GONE);
		}
	
		remind_txt = (TextView) findViewById(R.id.remind_txt);
		remind_txt.getBackground().setAlpha(80);
		refuse_btn = (TextView) findViewById(R.id.refuse_btn);
		accept_btn = (TextView) findViewById(R.id.accept_btn);
		revocation_btn = (TextView) findViewById(R.id.revocation_btn);
		
		refuse_btn.setOnClickListener(this);
		accept_btn.setOnClickListener(this);
		revocation_btn.setOnClickListener(this);
		
		//动态隐藏和显示
		if(action_type == 0){
			bottom_view.setVisibility(View.GONE);	
		}else{
			if(action_type == Config.keep_you){
				remind_txt.setText(String.format(getString(R.string.text_do_keep_you_request_remind), cost_coins));
				
				if(fuin == user.uin){
					remind_txt.setVisibility(View.GONE);
					revocation_btn.setVisibility(View.VISIBLE);
					refuse_btn.setVisibility(View.GONE);
					accept_btn.setVisibility(View.GONE);
				}else{
					remind_txt.setVisibility(View.VISIBLE);
					revocation_btn.setVisibility(View.GONE);
					refuse_btn.setVisibility(View.VISIBLE);
					accept_btn.setVisibility(View.VISIBLE);
				}
				
			}else if(action_type == Config.keep_me){
				remind_txt.setText(R.string.text_do_keep_me_request_remind);
				
				if(fuin == user.uin){
					remind_txt.setVisibility(View.GONE);
					revocation_btn.setVisibility(View.VISIBLE);
					refuse_btn.setVisibility(View.GONE);
					accept_btn.setVisibility(View.GONE);
				}else{
					remind_txt.setVisibility(View.VISIBLE);
					revocation_btn.setVisibility(View.GONE);
					refuse_btn.setVisibility(View.VISIBLE);
					accept_btn.setVisibility(View.VISIBLE);
				}
				
				
			}else if(action_type == Config.keep_accept){
				bottom_view.setVisibility(View.GONE);
			}else if(action_type == Config.keep_reject){
				remind_txt.setVisibility(View.GONE);
				revocation_btn.setVisibility(View.VISIBLE);
				refuse_btn.setVisibility(View.GONE);
				accept_btn.setVisibility(View.GONE);
				revocation_btn.setText("已拒绝");
				revocation_btn.setOnClickListener(null);
			}else if(action_type == Config.keep_revocation){
				remind_txt.setVisibility(View.GONE);
				revocation_btn.setVisibility(View.VISIBLE);
				refuse_btn.setVisibility(View.GONE);
				accept_btn.setVisibility(View.GONE);
				revocation_btn.setText("已撤回");
				revocation_btn.setOnClickListener(null);
			}
		}
		
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		title_txt.setText(nick_name);
		right_txt.setText("举报");
		right_txt.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.refuse_btn: // 拒绝请求
			refuse_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_REJECT, ChatActivity.this);
			refuse_dlg.show();
			break;
		case R.id.accept_btn: // 同意请求
			showProgressDlg();
			agree(id, agree_flag, "");
			break;
		case R.id.revocation_btn://发起者撤回
			showDoubleDlg();
			break;
		case R.id.cancel_btn:
			double_dlg.dismiss();
			break;
		case R.id.sure_btn:
			double_dlg.dismiss();
			showProgressDlg();
			agree(id, revocation_flag, "");
			break;
		case R.id.btn_01:
			refuse_dlg.dismiss();
			reason_type = 1;
			String photo_reason = "拒绝理由：缺少本人照片或照片不够真实";
			showProgressDlg();
			if(action_type == Config.keep_me){
				agree(id, reject_flag, photo_reason);
			}else if(action_type == Config.keep_you){
				agree(id, reject_flag, photo_reason);
			}
			break;
		case R.id.btn_02:
			refuse_dlg.dismiss();
			reason_type = 2;
			String info_reason = "拒绝理由：资料不够完整";
			showProgressDlg();
			if(action_type == Config.keep_me){
				agree(id, reject_flag, info_reason);
			}else if(action_type == Config.keep_you){
				agree(id, reject_flag, info_reason);
			}
			break;
		case R.id.btn_03:
			refuse_dlg.dismiss();
			reason_type = 3;
			String fee_reason = "拒绝理由：生活费不符合要求";
			showProgressDlg();
			if(action_type == Config.keep_me){
				fee_reason = "拒绝理由：生活费要求过高";
				agree(id, reject_flag, fee_reason);
			}else if(action_type == Config.keep_you){
				agree(id, reject_flag, fee_reason);
			}
			break;
		case R.id.report_01:
			report_dlg.dismiss();
			showProgressDlg();
			report(uin,1);
			break;
		case R.id.report_02:
			report_dlg.dismiss();
			showProgressDlg();
			report(uin,2);
			break;
		case R.id.report_03:
			report_dlg.dismiss();
			showProgressDlg();
			report(uin,3);
			break;
		case R.id.report_04:
			report_dlg.dismiss();
			showProgressDlg();
			report(uin,4);
			break;
		case R.id.right_txt:  //举报
			if(uin == user.uin){
				ConfigUtil.showToastCenter(context, "不能举报自己");
			}else{
				report_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_REPORT, ChatActivity.this);
				report_dlg.show();
			}
			break;
		default:
			break;
		}
	}
	
	//撤回确认框
	private void showDoubleDlg(){
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_DOUBLE, ChatActivity.this);
		
		if(action_type == Config.keep_you){
			double_dlg.content_str  = String.format(getString(R.string.text_keep_revocation), (cost_coins - 1));
		}else if(action_type == Config.keep_me){
			double_dlg.content_str = getString(R.string.text_revocation_remind);
		}
		
		double_dlg.btn_sure_txt = "确定";
		double_dlg.btn_cancel_txt = "取消";
		double_dlg.show();
	}
	
	
	private void agree(final int id, final int type, final String reason){
		Map<String, Object> params_map = new HashMap<String, Object>();
		
		params_map.put("id", id);
		if(type == reject_flag){
			params_map.put("reason", reason);
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(params_map)));
		
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		
		if(type == agree_flag){
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.agree"));
		}else if(type == reject_flag){
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.reject"));
		}else{
			params.add(new BasicNameValuePair("api", "api.HoneyFriendsService.cancel"));
		}
		
		params.add(new BasicNameValuePair("sign", sign));
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDlg();
				
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if(null != msg.obj){
						try {
							GetDoHFModel entity = (GetDoHFModel)msg.obj;
							if(entity.retcode == 0){
								if(type == agree_flag){//表示你同意对方  
									String mobile = entity.mobile;
									if(ConfigUtil.isEmpty(mobile)){
										mobile = SharedPreferencesUtil.getLoginMobile(context);
										// 我同意对方
										sendTextMessage(Config.keep_accept, mobile);
									}else{
										// 我同意对方
										sendTextMessage(Config.keep_accept, mobile);
									}
									bottom_view.setVisibility(View.GONE);
								}else if(type == reject_flag){//表示你拒绝对方
									// 我拒绝对方
									remind_txt.setVisibility(View.GONE);
									revocation_btn.setVisibility(View.VISIBLE);
									refuse_btn.setVisibility(View.GONE);
									accept_btn.setVisibility(View.GONE);
									revocation_btn.setText("已拒绝");
									revocation_btn.setOnClickListener(null);
									sendTextMessage(Config.keep_reject, "");
								}else{
									remind_txt.setVisibility(View.GONE);
									revocation_btn.setVisibility(View.VISIBLE);
									refuse_btn.setVisibility(View.GONE);
									accept_btn.setVisibility(View.GONE);
									revocation_btn.setText("已撤回");
									revocation_btn.setOnClickListener(null);
								}
								
							}else if(9999 == entity.retcode || 1006 == entity.retcode){
								ConfigUtil.goActivtiyForResult(context, LoginActivity.class, null);
							}else{
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};

		UIAsnTask mUIAsnTask = new UIAsnTask(handler, params, 20083);
		mController.execute(mUIAsnTask);
	}
	
	
	private void sendTextMessage(final int do_type, final String mobile){
		String content = "";
		if(do_type == Config.keep_accept){
			content = String.format(getString(R.string.text_accept_request), mobile);
		}else if(do_type == Config.keep_reject){
			if(reason_type == 1){
				content = getString(R.string.text_be_reject_keep_request_01);
			}else if(reason_type == 2){
				content = getString(R.string.text_be_reject_keep_request_02);
			}else if(reason_type == 3){
				if(action_type == Config.keep_you){
					content = getString(R.string.text_be_reject_keep_you_request);
				}else{
					content = getString(R.string.text_be_reject_keep_me_request);
				}
			}
		}else if(do_type == Config.keep_revocation){
			if(action_type == Config.keep_me){
				content = getString(R.string.text_be_revocation_keep_me_request);
			}else if(action_type == Config.keep_you){
				content = getString(R.string.text_be_revocation_keep_you_request);
			}
			return;
		}
		
		TextMessage textMessage = new TextMessage(content);
		
		Map<String, Object> params_map = new HashMap<String, Object>();
		params_map.put("id", id);
		params_map.put("action_type", do_type);
		params_map.put("fuin", user.uin);
		
		textMessage.setExtra(ConfigUtil.getJsonStrCommon(params_map));
		
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, uin+"",
				textMessage, new RongIMClient.SendMessageCallback() {

					@Override
					public void onSuccess(int messageId) {
						;
					}

					@Override
					public void onProgress(int messageId, int percent) {
						;
					}

					@Override
					public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
					}
				});
	}
	
	
	/**
	 *  举报
	 */
	private void report(final int fuin, final int type){
		Map<String, Object> params_map = new HashMap<String, Object>();
		
		params_map.put("fuin", fuin);
		params_map.put("type", type);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(params_map)));
		
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.ReportService.report"));
		params.add(new BasicNameValuePair("sign", sign));
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if(null != msg.obj){
						try {
							BaseModel entity = (BaseModel)msg.obj;
							if(entity.retcode == 0){
								ConfigUtil.showToastCenter(context, "举报成功");
							}else if(9999 == entity.retcode || 1006 == entity.retcode){
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							}else{
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		};

		UIAsnTask mUIAsnTask = new UIAsnTask(handler, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);
	}
}
