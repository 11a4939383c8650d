/*
 * Shows a paged pull-to-refresh list of the users returned by the FollowService myfanList API, and
 * opens a tapped user's HomeActivity. initWidget must set up mXListView before initContent
 * attaches the adapter and requests the first page. myfanList posts each page request through
 * mController. Its Handler then clears or extends person_list using the start cursor, sets the
 * load state, and turns pull gestures on or off. onRefresh and reLoadData reset start to 0, and
 * onLoadMore requests from the cursor the last response left.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.BlackListAdapter;
import com.veltevan.livingcosts.app.db.model.GetContactListModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 粉丝列表
 * 
 */
public class FansListActivity extends BaseActivity {
	private CustomeDlg dlg_filter;
	/**
	 * The adapter shows this list. It is cleared on a start-0 page, appended to on later pages,
	 * and indexed by position minus one.
	 */
	private List<UserInfoModel> person_list = new ArrayList<UserInfoModel>();
	private BlackListAdapter mBlackListAdapter;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		initParams(R.layout.activity_fans_list, R.string.title_fans_list);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		mXListView = (XListView) findViewById(R.id.xlistview);
		// Load-more starts off and is only turned on when a response has have_next. No long-press
		// handler is set here.
		mXListView.setPullLoadEnable(false);
		initLoadView();
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// This empty UserInfoModel is listed from the start. It is removed only when a successful
		// response with start 0 clears the list.
		person_list.add(new UserInfoModel());
		mBlackListAdapter = new BlackListAdapter(context, person_list, this);
		mXListView.setAdapter(mBlackListAdapter);
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		setLoad(LOAD_STATUS.loading);
		// Requests the first page with a page size of 10.
		myfanList(10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("myself", false);
		// Position 1 maps to index 0 of person_list.
		mBundle.putInt("fuin", person_list.get(position - 1).uin);
		ConfigUtil.goActivtiyForResult(context, HomeActivity.class, mBundle,
				20001);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_txt:
			// Opens a dialog of type 105. The all_btn case dismisses this same field, so it relies
			// on right_txt having been clicked first.
			dlg_filter = new CustomeDlg(context, R.style.MyDialog,
					105, this);
			dlg_filter.show();
			break;
		case R.id.all_btn:
			dlg_filter.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void reLoadData() {
		super.reLoadData();
		setLoad(LOAD_STATUS.loading);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// A start of 0 makes the handler clear the list before adding the new page.
		start = 0;
		myfanList(10);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		myfanList(10);
	}

	/**
	 * 查询关注（我）列表
	 */
	private void myfanList(int offset) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends the current cursor and page size as JSON. After a refresh, for example, that is
		// start 0 and offset 10.
		map.put("start", start);
		map.put("offset", offset);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api",
				"api.FollowService.myfanList"));
		params.add(new BasicNameValuePair("sign", sign));
		// 此处用于判断线程执行结束，主要用于下拉刷新
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					setLoad(LOAD_STATUS.load_finish);
					if (msg.obj != null) {
						try {
							GetContactListModel entity = (GetContactListModel) msg.obj;
							if (entity.retcode == 0) {
								// Only a start-0 response clears the list, so load-more pages
								// accumulate.
								if (start == 0) {
									person_list.clear();
								}
								person_list.addAll(entity.contact_list);

								// If the list ends up empty, load_no_data overrides load_finish
								// and pull-to-refresh is turned off.
								if (ConfigUtil.isEmpty(person_list)) {
									setLoad(LOAD_STATUS.load_no_data);
									mXListView.setPullRefreshEnable(false);
								} else {
									mXListView.setPullRefreshEnable(true);
								}

								// Advances start to next_start only when more pages exist.
								// Otherwise load-more is switched off.
								if (entity.have_next) {
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								} else {
									mXListView.setPullLoadEnable(false);
								}

								if (mBlackListAdapter == null) {
									mBlackListAdapter = new BlackListAdapter(
											context, person_list,
											FansListActivity.this);
								} else {
									mBlackListAdapter.notifyDataSetChanged();
								}
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiyForResult(context,
										LoginActivity.class, null);
							} else {
								// With nothing listed the error view is shown. Otherwise the
								// server msg, when present, appears as a toast.
								if (start == 0 && ConfigUtil.isEmpty(person_list)) {
									setLoad(LOAD_STATUS.load_data_err);
								} else {
									if (!ConfigUtil.isEmpty(entity.msg)) {
										ConfigUtil.showToastCenter(context,
												entity.msg);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// Runs for every message the Handler receives.
				onLoad();
			}

		}, params, 20037);
		mController.execute(mUIAsnTask);
	}
}
