/*
 * Shows the about screen with two tappable rows: one passes a page address and title to
 * ConfigUtil.goProtocolActivtiy, the other opens a phone dialog whose button places a call. This
 * activity is the click listener for both rows and for the dialog, so every click, including the
 * dialog's tel_btn, is routed through the one onClick below.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

public class AboutUsActivity extends BaseActivity {
	private View protocal_view;
	private View tel_view;
	
	/**
	 * A new dialog is created on each tap of the phone row, and the tel_btn case dismisses
	 * whichever instance was shown last.
	 */
	private CustomeDlg tel_dlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initParams(R.layout.activity_about_us, R.string.title_about_us);
	} 

	@Override
	protected void initWidget() {
		super.initWidget();

		protocal_view = findViewById(R.id.protocal_view);
		tel_view = findViewById(R.id.tel_view);
		
		protocal_view.setOnClickListener(this);
		tel_view.setOnClickListener(this);
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.protocal_view:
			ConfigUtil.goProtocolActivtiy(context, "http://api.costs.example/policy.html", "用户协议");
			break;
		case R.id.tel_view:
			// Passing this as the listener is what routes the dialog's button click back here as
			// the tel_btn case. with_x is set before show().
			tel_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_TEL, this);
			tel_dlg.with_x = 1.0f;
			tel_dlg.show();
			break;
		case R.id.tel_btn:
			tel_dlg.dismiss();
			String number = "0755-12345678";
			// ACTION_CALL dials straight away instead of opening the dialer, and on Android it
			// needs the CALL_PHONE permission.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(phoneIntent);
			break;
		}
	}
}
