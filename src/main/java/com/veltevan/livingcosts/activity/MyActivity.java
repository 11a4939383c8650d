/*
 * Shows the signed-in user's own profile summary as the header of a pull-to-refresh list and opens
 * the related screens when its rows are tapped. initContent shows a progress dialog and calls
 * getMyself; a pull-to-refresh and a change_info broadcast call it again. getMyself posts a signed
 * request through mController, and its Handler stores the returned UserInfoModel in user, saves it
 * via LoginActivity.saveUser and fills the header views in initWidgetData. Clicks are ignored
 * until user has been loaded once.
 */
package com.veltevan.livingcosts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyActivity extends BaseActivity {

	private View top_view;
	private View my_view;
	private View dynamic_view;
	private View fav_view;
	private View fans_view;
	private View my_circle_view;

	private View my_coins_view;
	private View my_meet_view;

	private View my_blacklist_view;
	private View my_visit_view;
	private ImageView avatar_img;
	private ImageView vip_img;
	private ImageView feed_img;
	private ImageView auth_video_img;
	private TextView nick_name_txt;
	private TextView age_txt;
	private TextView auth_txt;
	private TextView dynamic_num_txt;
	private TextView fav_num_txt;
	private TextView fans_num_txt;
	private TextView coins_txt;

	/**
	 * Stays null until the first response with retcode 0 arrives; onClick checks it, and
	 * initWidgetData assumes it is set.
	 */
	UserInfoModel user;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		// The receiver is kept in a field so onDestroy can unregister the same instance.
		receiver = new InfoChangeReceiver();
		registerReceiver(receiver, new IntentFilter(
				"com.veltevan.DatingTreasure.change_info"));
		initParams(R.layout.activity_my, R.string.title_home);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		left_view.setVisibility(View.GONE);
		right_txt.setText("设置");
		right_txt.setVisibility(View.VISIBLE);
		// The whole profile layout is a header view of the list, and the adapter is null, so the
		// list shows nothing but this header. That header is what lets the XListView
		// pull-to-refresh gesture reload the profile.
		top_view = getLayoutInflater().inflate(R.layout.layout_my, null);
		mXListView = (XListView) findViewById(R.id.xlistview);
		mXListView.addHeaderView(top_view);
		mXListView.setAdapter(null);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		// Passing this routes pull-to-refresh to onRefresh below.
		mXListView.setXListViewListener(this);
		my_view = top_view.findViewById(R.id.my_view);
		my_view.setOnClickListener(this);
		dynamic_view = top_view.findViewById(R.id.dynamic_view);
		dynamic_view.setOnClickListener(this);
		fav_view = top_view.findViewById(R.id.fav_view);
		fav_view.setOnClickListener(this);
		fans_view = top_view.findViewById(R.id.fans_view);
		fans_view.setOnClickListener(this);
		my_circle_view = top_view.findViewById(R.id.my_circle_view);
		my_circle_view.setOnClickListener(this);

		my_coins_view = top_view.findViewById(R.id.my_coins_view);
		my_coins_view.setOnClickListener(this);
		my_meet_view = top_view.findViewById(R.id.my_meet_view);
		my_meet_view.setOnClickListener(this);

		my_visit_view = top_view.findViewById(R.id.my_visit_view);
		my_visit_view.setOnClickListener(this);
		my_blacklist_view = top_view.findViewById(R.id.my_blacklist_view);
		my_blacklist_view.setOnClickListener(this);

		avatar_img = (ImageView) top_view.findViewById(R.id.avatar_img);
		vip_img = (ImageView) top_view.findViewById(R.id.vip_img);
		feed_img = (ImageView) top_view.findViewById(R.id.feed_img);
		auth_video_img = (ImageView) top_view.findViewById(R.id.auth_video_img);

		nick_name_txt = (TextView) top_view.findViewById(R.id.nick_name_txt);
		age_txt = (TextView) top_view.findViewById(R.id.age_txt);
		auth_txt = (TextView) top_view.findViewById(R.id.auth_txt);
		dynamic_num_txt = (TextView) top_view.findViewById(R.id.dynamic_num_txt);
		fav_num_txt = (TextView) top_view.findViewById(R.id.fav_num_txt);
		fans_num_txt = (TextView) top_view.findViewById(R.id.fans_num_txt);
		coins_txt = (TextView) top_view.findViewById(R.id.coins_txt);
	}

	/**
	 * Precondition: user and its nested video, mJobAuthModel and mFeedsInfoModel must be non-null,
	 * or a NullPointerException is thrown inside the Handler, where the surrounding catch only
	 * prints it.
	 */
	private void initWidgetData() {
		if (user.is_vip == 1) {
			vip_img.setVisibility(View.VISIBLE);
		} else {
			vip_img.setVisibility(View.GONE);
		}
		if (user.keep == 1) {
			feed_img.setImageResource(R.drawable.ic_fee_beg);
		} else {
			feed_img.setImageResource(R.drawable.ic_fee_invite);
		}
		if (user.video.is_auth == 1) {
			auth_video_img.setVisibility(View.VISIBLE);
		} else {
			auth_video_img.setVisibility(View.GONE);
		}

		nick_name_txt.setText(user.nick_name);

		// Appending "" turns the int into text; passing the bare int to setText would make Android
		// treat it as a string resource id.
		age_txt.setText(user.age + "");
		// Only gender 1 picks the ic_mail background and icon; any other value, including 0, falls
		// to the ic_femail pair.
		if (user.gender == 1) {
			age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
			age_txt.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.ic_mail), null,
					null, null);
		} else {
			age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
			age_txt.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.ic_femail), null,
					null, null);
		}

		auth_txt.setText(ConfigUtil.getjobAuth(user.mJobAuthModel.type));

		dynamic_num_txt.setText(user.mFeedsInfoModel.num + "");
		fav_num_txt.setText(user.follow_num + "");
		fans_num_txt.setText(user.fans_num + "");

		coins_txt.setText(user.coins + "");

		mImageLoader.displayImage(ConfigUtil.get_s_logo(user.logo_url),
				avatar_img, options);

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Unlike initContent, no progress dialog is shown here, because the list's own refresh
		// header shows progress and onLoad in the Handler ends it.
		getMyself();
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		showProgressDlg();
		getMyself();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle mBundle;
		// Before the first successful load every tap is dropped, the settings button included,
		// because several cases read fields of user.
		if (user != null)
			switch (v.getId()) {
			case R.id.right_txt:
				ConfigUtil.goActivtiy(context, SettingsActivity.class, null);
				break;
			case R.id.my_view:
				mBundle = new Bundle();
				mBundle.putInt("fuin", user.uin);
				mBundle.putBoolean("myself", true);
				ConfigUtil.goActivtiy(context, HomeActivity.class, mBundle);
				break;
			case R.id.dynamic_view:
				mBundle = new Bundle();
				// The dynamic list gets a snapshot of the profile fields as extras, so it shows
				// the values from the last load, not later changes.
				mBundle.putBoolean("myself", true);
				mBundle.putInt("fuin", user.uin);
				mBundle.putString("logo_url", user.logo_url);
				mBundle.putString("nick_name", user.nick_name);
				mBundle.putInt("age", user.age);
				mBundle.putInt("gender", user.gender);
				mBundle.putInt("is_vip", user.is_vip);
				mBundle.putInt("keep", user.keep);
				mBundle.putInt("is_job_auth", user.mJobAuthModel.is_auth);
				mBundle.putInt("job_type", user.mJobAuthModel.type);
				mBundle.putInt("is_video_auth", user.video.is_auth);
				ConfigUtil.goActivtiy(context, DynamicListActivity.class,
						mBundle);
				break;
			case R.id.fav_view:
				ConfigUtil.goActivtiy(context, FavListActivity.class, null);
				break;
			case R.id.fans_view:
				ConfigUtil.goActivtiy(context, FansListActivity.class, null);
				break;
			case R.id.my_circle_view:
				ConfigUtil
						.goActivtiy(context, MyCircleListActivity.class, null);
				break;
			case R.id.my_coins_view:
				ConfigUtil.goActivtiy(context, MyCoinsActivity.class, null);
				break;
			case R.id.my_meet_view:
				ConfigUtil.goActivtiy(context, RelationActivity.class, null);
				break;
			case R.id.my_visit_view:
				ConfigUtil.goActivtiy(context, VisitorListActivity.class, null);
				break;
			case R.id.my_blacklist_view:
				ConfigUtil.goActivtiy(context, BlackListActivity.class, null);
				break;
			}
	}

	private void getMyself() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The base parameters go in first; data, api and sign are then appended in that order.
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "token" + "v" + "device_type" + "device_id"
				+ "app_version" + "data" + "api";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.getMyself"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only a returned-data message dismisses the dialog and is parsed. onLoad below
				// runs for every message, so the refresh header is reset even when nothing is
				// parsed.
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null)
						try {
							GetMyselfModel entity = (GetMyselfModel) msg.obj;
							// retcode 0 means success. 9999 and 1006 both send the user to
							// LoginActivity with a toast. Any other code shows the server's msg
							// only if it is non-null.
							if (entity.retcode == 0) {
								// The new model replaces user entirely, is persisted for its uin,
								// and only then are the views refreshed from it.
								user = entity.mUserInfoModel;
								LoginActivity.saveUser(context,
										user.uin, mgr_user, user);
								initWidgetData();
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.showToastCenter(context,
										getString(R.string.dlg_re_login));
								ConfigUtil.goActivtiyForResult(context,
										LoginActivity.class, null);
							} else if (entity.msg != null) {
								ConfigUtil.showToastCenter(context, entity.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					break;
				}
				onLoad();
			}
		}, params, BaseHandlerUI.UserInfoService_getMyself_code);
		mController.execute(mUIAsnTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private InfoChangeReceiver receiver;

	private class InfoChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared again even though the filter registered in onCreate only
			// admits this one action; a match simply reloads the profile.
			if (intent.getAction().equals(
					"com.veltevan.DatingTreasure.change_info")) {
				getMyself();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped and any failure is ignored.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The && true leaves the condition equal to the key check alone. Returning false for Back
		// reports the key as unhandled and skips the base class, so this activity does not close
		// itself on Back; other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && true) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
