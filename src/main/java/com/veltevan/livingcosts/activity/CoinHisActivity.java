/*
 * Shows the user's coin history as a paged list with pull-to-refresh and load-more. Each page is
 * requested from the UserAccountService.coinHis API with a start position and a size of 10. The
 * inherited start field links the calls: refresh resets it to 0, and each successful reply moves
 * it to the server's next_start. A reply handler merges pages into coin_list, toggles the list's
 * refresh and load-more gestures, and switches the loading, no-data and error states.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.CoinRecordListAdapter;
import com.veltevan.livingcosts.app.db.model.GetCoinHisModel;
import com.veltevan.livingcosts.app.db.model.detail.CoinModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 金币记录
 * 
 * 
 */

public class CoinHisActivity extends BaseActivity {

	private List<CoinModel> coin_list = new ArrayList<CoinModel>();

	private CoinRecordListAdapter mCoinRecordListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_coin_record, R.string.title_coin_record);
	}

	@Override
	protected void initWidget() {
		super.initWidget();

		mXListView = (XListView) findViewById(R.id.xlistview);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a reply says another page exists.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
		initLoadView();

	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// The first screen shows the loading state and fetches page one through the same path as a
		// manual refresh.
		setLoad(LOAD_STATUS.loading);
		onRefresh();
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
		// Resetting start to 0 tells the reply handler to clear the old list before adding the new
		// page.
		start = 0;
		coinHis(start, 10);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Continues from the next_start saved by the previous reply.
		coinHis(start, 10);
	}

	private void coinHis(long start_num, int offset) {
		Map map = new HashMap();
		// Both values are sent as JSON in the data parameter; offset carries the page size.
		map.put("start", start_num);
		map.put("offset", offset);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserAccountService.coinHis"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					setLoad(BaseActivity.LOAD_STATUS.load_finish);
					if (msg.obj != null) {
						try {
							GetCoinHisModel entity = (GetCoinHisModel) msg.obj;
							
							if (entity.retcode == 0) {
								// For example, a refresh returns 10 records with have_next and
								// next_start 10. The list now holds those 10, and start becomes
								// 10, so the next load-more appends rather than replaces.
								if (start == 0)
									coin_list.clear();
								coin_list.addAll(entity.coin_list);
								if (ConfigUtil.isEmpty(coin_list)) {
									setLoad(BaseActivity.LOAD_STATUS.load_no_data);
									// With no records, pull-to-refresh is turned off and the
									// no-data state is shown instead.
									mXListView.setPullRefreshEnable(false);
								} else
									mXListView.setPullRefreshEnable(true);

								if (entity.have_next){
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								}
								else
									mXListView.setPullLoadEnable(false);
								
								// The adapter is created on the first successful reply and wraps
								// coin_list itself, so later pages only need a change
								// notification.
								if(mCoinRecordListAdapter == null){
									mCoinRecordListAdapter = new CoinRecordListAdapter(context, coin_list, CoinHisActivity.this);
									mXListView.setAdapter(mCoinRecordListAdapter);
								}else{
									mCoinRecordListAdapter.notifyDataSetChanged();
								}
							} else {
								// Retcodes 9999 and 1006 both send the user to the login screen.
								if (9999 == entity.retcode
										|| 1006 == entity.retcode) {
									ConfigUtil.goActivtiyForResult(
											CoinHisActivity.this.context,
											LoginActivity.class, null);
								} else {
									// A failed first load with nothing shown switches to the error
									// state. A failure after data is shown keeps the list and
									// toasts the server message.
									if (start == 0 && ConfigUtil.isEmpty(coin_list)) {
										setLoad(BaseActivity.LOAD_STATUS.load_data_err);
									} else {
										if (!ConfigUtil.isEmpty(entity.msg))
											ConfigUtil.showToastCenter(
													CoinHisActivity.this.context,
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
				// Runs for every message, not only data replies, so the list's refresh and load
				// indicators are always ended.
				onLoad();
			}
		}, params, BaseHandlerUI.UserAccountService_coinHis_code);
		mController.execute(mUIAsnTask);
	}

}
