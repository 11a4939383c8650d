/*
 * Shows the user's blacklist in a pull-to-refresh list and lets the user restore a blocked
 * contact. initContent attaches an adapter over person_list and requests the first page. onRefresh
 * resets start to 0, and onLoadMore continues from the start value taken from the last response's
 * next_start. A long press stores the row index in delete_p and opens a confirm dialog. Its
 * del_btn click calls delete, which on success removes that row and also removes the user from the
 * RongIM blacklist.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.BlackListAdapter;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetContactListModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BlackListActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener {
	// 黑名单
	private List<UserInfoModel> person_list = new ArrayList<UserInfoModel>();
	/**
	 * Built in initContent over person_list; the fetch handler only notifies it, so person_list
	 * must stay the same list object.
	 */
	private BlackListAdapter mBlackListAdapter;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		initParams(R.layout.activity_my_black_list,
				R.string.title_my_black_list);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		mXListView = (XListView) findViewById(R.id.xlistview);
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemLongClickListener(this);
		initLoadView();
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);

		mBlackListAdapter = new BlackListAdapter(context, person_list, this);
		mXListView.setAdapter(mBlackListAdapter);
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		setLoad(LOAD_STATUS.loading);
		// The first page is requested as soon as the adapter is attached, with 10 sent as the page
		// size under the key offset.
		getBlacklist(10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		super.onItemClick(parent, view, position, id);
		// 跳转个人首页
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("myself", false);
		// Rows are offset by one, so list position 1 reads person_list element 0; the user's uin
		// is passed as fuin, and request code 20001 is used.
		mBundle.putInt("fuin", person_list.get(position - 1).uin);
		ConfigUtil.goActivtiyForResult(context, HomeActivity.class, mBundle,
				20001);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.del_btn:
			// delete_p was set by the preceding long press; the progress dialog shown here is
			// dismissed by the delete response handler.
			del_dlg.dismiss();
			showProgressDlg();
			delete(person_list.get(delete_p).uin);
			break;
		case R.id.right_txt:
			dlg_filter = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_FILTER, this);
			dlg_filter.show();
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
		// With start back at 0, the response handler clears person_list before adding the new
		// page.
		start = 0;
		getBlacklist(10);

	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Continues from start, which the previous response set to its next_start.
		getBlacklist(10);
	}

	// 获取黑名单列表
	private void getBlacklist(int offset) {

		// The request body is a JSON object of start and offset, sent as the data parameter next
		// to the base parameters, the api name and the sign.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", start);
		map.put("offset", offset);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserBlackListService.getBlacklist"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					// Loading ends on any returned data, even when the body is null or carries an
					// error code.
					setLoad(LOAD_STATUS.load_finish);
					if (msg.obj != null) {
						try {
							GetContactListModel entity = (GetContactListModel) msg.obj;
							if (entity.retcode == 0) {
								// start is 0 only on a first load or refresh, because later pages
								// set it to next_start; a refresh replaces the rows, while a
								// load-more appends to them.
								if (start == 0) {
									person_list.clear();
								}
								person_list.addAll(entity.contact_list);
								if (ConfigUtil.isEmpty(person_list)) {
									setLoad(LOAD_STATUS.load_no_data);
									mXListView.setPullRefreshEnable(false);
								} else {
									mXListView.setPullRefreshEnable(true);
								}
								// start advances only here, and have_next decides whether
								// load-more stays enabled.
								if (entity.have_next) {
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								} else {
									mXListView.setPullLoadEnable(false);
								}

								if (mBlackListAdapter == null) {
									mBlackListAdapter = new BlackListAdapter(
											context, person_list,
											BlackListActivity.this);
								} else {
									mBlackListAdapter.notifyDataSetChanged();
								}
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								// Codes 9999 and 1006 send the user to LoginActivity.
								ConfigUtil.goActivtiyForResult(context,
										LoginActivity.class, null);
							} else {
								// An error on the first page with nothing shown switches to the
								// error view; otherwise the rows stay and any server message is
								// shown as a toast.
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

				default:
					break;
				}
				// Runs for every message, so the list's refresh and load indicators stop whatever
				// the outcome.
				onLoad();
			}
		}, params, 20037);
		mController.execute(mUIAsnTask);

	}

	// 删除
	private void delete(int fuin) {
		// Only fuin goes into the data JSON, signed the same way as in getBlacklist.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fuin", fuin);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api", "api.UserBlackListService.delete"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								// Removes the row saved by the long press and keeps it so its uin
								// can be passed to RongIM.
								final UserInfoModel removed = person_list.remove(delete_p);
								if (ConfigUtil.isEmpty(person_list)) {
									setLoad(LOAD_STATUS.load_no_data);
								}
								mBlackListAdapter.notifyDataSetChanged();
								// 融云取消黑名单
								if (RongIM.getInstance() != null
										&& Util.getNetWorkType(context) != -1) {
									// Runs only when RongIM is available and the network type is
									// not -1; success shows a toast and errors are ignored.
									// Otherwise a no-network toast appears, although the server
									// delete has already succeeded.
									RongIM.getInstance().removeFromBlacklist(
											removed.uin + "",
											new RongIM.OperationCallback() {

												@Override
												public void onSuccess() {
													ConfigUtil
															.showToastCenter(
																	context,
																	"已恢复");
												}

												@Override
												public void onError(
														RongIM.OperationCallback.ErrorCode errorCode) {
												}
											});
								} else {
									ConfigUtil.showToastCenter(context,
											"当前网络不可用");
								}
							} else if (9999 == entity.retcode) {
								// Only 9999 leads to login here.
								ConfigUtil.goActivtiyForResult(context,
										LoginActivity.class, null);
							} else {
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

				default:
					break;
				}
				onLoad();
			}
		}, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);

	}

	private int delete_p;
	CustomeDlg del_dlg;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the same one-row offset as onItemClick; returning true consumes the press, so no
		// item click follows.
		delete_p = position - 1;
		del_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_DEL, this);
		del_dlg.content_str = "恢复";
		del_dlg.show();
		return true;
	}

	private CustomeDlg dlg_filter;

}
