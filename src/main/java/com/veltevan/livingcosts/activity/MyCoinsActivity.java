/*
 * Shows the user's coin balance, three recharge options and a VIP upgrade, and fills them from
 * server calls. Each onResume sends three requests (myCoin, getDict, getType) through mController.
 * Each UIAsnTask hands its result to a Handler, which updates the views or, for retcode 9999 or
 * 1006, opens LoginActivity. getType stores each option's id as a tag on its slot view, and the
 * click listener reads that tag to open ChooseRechargeActivity. The VIP slot opens an info dialog
 * or a confirmation dialog; the confirm button reaches this activity's onClick, which calls pay.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetDictModel;
import com.veltevan.livingcosts.app.db.model.GetMyCoinModel;
import com.veltevan.livingcosts.app.db.model.GetTypeModel;
import com.veltevan.livingcosts.app.db.model.detail.TypeModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCoinsActivity extends BaseActivity {

	private TextView coins_txt;
	/**
	 * Last balance known to this screen; chageCoin compares new server values against it, not
	 * against user.coins, because myCoin overwrites user.coins before calling chageCoin.
	 */
	int coins_org;

	private TextView recharge_coins_01_txt;
	private TextView recharge_coins_02_txt;
	private TextView recharge_coins_03_txt;
	private View money_01_view;
	private View money_02_view;
	private View money_03_view;
	private TextView discount_01_txt;
	private TextView discount_02_txt;
	private TextView discount_03_txt;
	private View vip_view;
	private TextView vip_txt;
	private TextView vip_coins_txt;
	TextView remark_txt;
	private View coins_view;
	private TextView recharge_01_txt;
	private TextView recharge_02_txt;
	private TextView recharge_03_txt;

	/**
	 * Each of these four lists holds exactly three entries in slot order (01, 02, 03), so index i
	 * in getType's type_list maps to the i-th recharge slot.
	 */
	List<TextView> coin_view_list = new ArrayList<TextView>();
	List<TextView> money_view_list = new ArrayList<TextView>();
	List<TextView> discount_view_list = new ArrayList<TextView>();
	List<View> view_list = new ArrayList<View>();

	/**
	 * Dialogs are kept in fields so the later click handlers can dismiss the instance that is
	 * showing.
	 */
	CustomeDlg dlg;
	CustomeDlg double_dlg;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		initParams(R.layout.activity_my_coins, R.string.title_my_coins);
	}

	@Override
	protected void initWidget() {
		super.initWidget();

		remark_txt = (TextView) findViewById(R.id.remark_txt);
		coins_view = findViewById(R.id.coins_view);
		money_01_view = findViewById(R.id.money_01_view);
		money_02_view = findViewById(R.id.money_02_view);
		money_03_view = findViewById(R.id.money_03_view);
		// view_list receives the clickable slot views whose tags getType later sets to the option
		// id.
		view_list.add(money_01_view);
		view_list.add(money_02_view);
		view_list.add(money_03_view);
		vip_view = findViewById(R.id.vip_view);

		coins_view.setOnClickListener(click);
		money_01_view.setOnClickListener(click);
		money_02_view.setOnClickListener(click);
		money_03_view.setOnClickListener(click);
		vip_view.setOnClickListener(click);

		coins_txt = (TextView) findViewById(R.id.coins_txt);
		// Shows the cached balance right away; myCoin replaces it once the server answers.
		coins_txt.setText(user.coins + "");
		coins_org = user.coins;

		discount_01_txt = (TextView) findViewById(R.id.discount_01_txt);
		discount_02_txt = (TextView) findViewById(R.id.discount_02_txt);
		discount_03_txt = (TextView) findViewById(R.id.discount_03_txt);
		discount_view_list.add(discount_01_txt);
		discount_view_list.add(discount_02_txt);
		discount_view_list.add(discount_03_txt);

		vip_coins_txt = (TextView) findViewById(R.id.vip_coins_txt);
		recharge_01_txt = (TextView) findViewById(R.id.recharge_01_txt);
		recharge_02_txt = (TextView) findViewById(R.id.recharge_02_txt);
		recharge_03_txt = (TextView) findViewById(R.id.recharge_03_txt);
		coin_view_list.add(recharge_01_txt);
		coin_view_list.add(recharge_02_txt);
		coin_view_list.add(recharge_03_txt);

		recharge_coins_01_txt = (TextView) findViewById(R.id.recharge_coins_01_txt);
		recharge_coins_02_txt = (TextView) findViewById(R.id.recharge_coins_02_txt);
		recharge_coins_03_txt = (TextView) findViewById(R.id.recharge_coins_03_txt);
		money_view_list.add(recharge_coins_01_txt);
		money_view_list.add(recharge_coins_02_txt);
		money_view_list.add(recharge_coins_03_txt);

		vip_txt = (TextView) findViewById(R.id.vip_txt);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}

	@Override
	protected void onResume() {
		// All three requests repeat on every resume, so balance, VIP price and options refresh
		// after returning from recharge or history screens.
		super.onResume();
		myCoin();
		getDict();
		getType();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle mBundle = new Bundle();
			// -1 means no recharge screen should open; it is the default for the history and VIP
			// entries and for a slot whose tag is still null.
			int goods_type = -1;
			switch (v.getId()) {
			case R.id.coins_view:
				goods_type = -1;
				ConfigUtil.goActivtiy(context, CoinHisActivity.class, null);
				break;
			case R.id.money_01_view:
				// The tag stays null until getType succeeds, so a slot tapped before that does
				// nothing. For example, if getType tagged money_02_view with id 5, tapping it
				// passes goods_type 5.
				goods_type = money_01_view.getTag() == null ? -1 : (Integer) money_01_view.getTag();
				break;
			case R.id.money_02_view:
				goods_type = money_02_view.getTag() == null ? -1 : (Integer) money_02_view.getTag();
				break;
			case R.id.money_03_view:
				goods_type = money_03_view.getTag() == null ? -1 : (Integer) money_03_view.getTag();
				break;
			case R.id.vip_view:
				goods_type = -1;
				// An existing VIP only gets a one-button notice; everyone else gets the price
				// confirmation.
				if (user.is_vip == 1) {
					showSingleVipDlg();
				} else {
					showDoubleDlg();
				}
				break;
			}
			if (goods_type != -1) {
				mBundle.putInt("goods_type", goods_type);
				ConfigUtil.goActivtiy(context, ChooseRechargeActivity.class,
						mBundle);
			}
		}
	};

	/**
	 * 双按钮的VIP确认弹出框
	 * */
	private void showDoubleDlg() {
		// Passing the activity as the listener sends this dialog's cancel_btn and sure_btn clicks
		// to MyCoinsActivity.onClick.
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog,
				CustomeDlg.DLG_DOUBLE, MyCoinsActivity.this);
		// The price text is whatever getDict last wrote into vip_coins_txt, so it is empty if that
		// call has not yet succeeded.
		double_dlg.content_str = "确定花费" + vip_coins_txt.getText().toString().trim()
				+ "升级VIP吗？";
		double_dlg.btn_sure_txt = "确定";
		double_dlg.btn_cancel_txt = "取消";
		double_dlg.show();
	}

	/**
	 * 单一的VIP弹出框
	 * */
	private void showSingleVipDlg() {
		// The single-button dialog uses the onclick field below rather than the activity as its
		// listener.
		dlg = new CustomeDlg(context, R.style.MyNoAnimDialog,
				CustomeDlg.DLG_SINGLE, onclick);
		dlg.title_str = "提示";
		dlg.content_str = "您已经是VIP用户";
		dlg.show();
	}

	protected View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			dlg.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		// Clicks from the double dialog's buttons arrive here; other ids fall through to the base
		// class handling.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Both branches assume double_dlg exists, which holds because only showDoubleDlg's
			// dialog routes these ids here.
			double_dlg.dismiss();
			break;
		case R.id.sure_btn:
			double_dlg.dismiss();
			pay(8000);
			break;
		}
	}

	/**
	 * 金币数量变化时发送广播
	 * */
	private void chageCoin(int coins) {
		// A broadcast is sent only when the balance really changed. For example, with coins_org
		// 100 and a server value of 120, it broadcasts and stores 120; a later 120 sends nothing.
		if (coins_org != coins) {
			Intent intent = new Intent()
					.setAction("com.veltevan.DatingTreasure.change_info");
			context.sendBroadcast(intent);
			coins_org = coins;
		}
	}

	private void pay(int type) {
		// The request body is the map serialized to JSON, carrying only the type value passed in
		// by the caller.
		Map map = new HashMap();
		map.put("type", type);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		// Every request in this activity builds its base params, data, api and sign in this same
		// order.
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserShopService.pay"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							// On success the VIP flag is set locally and persisted through
							// mgr_user, so later screens see it without another request.
							if (entity.retcode == 0) {
								user.is_vip = 1;
								mgr_user.updateUser(user.uin, user);
								ConfigUtil.showToastCenter(context, "恭喜你，已成为VIP用户");
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class,
										null);
							} else {
								// Unlike the other handlers, this one skips the toast for an empty
								// message as well as a null one.
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
							}
						} catch (Exception e) {
							// A failed cast or any error while handling the result is only logged,
							// so the screen stays as it was.
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}, params, 19999);
		mController.execute(mUIAsnTask);
	}

	/**
	 * 获取金币数量
	 * */
	private void myCoin() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserAccountService.myCoin"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetMyCoinModel entity = (GetMyCoinModel) msg.obj;
							if (entity.retcode == 0) {
								// The new balance is saved to the user record before the label and
								// the broadcast check are updated.
								user.coins = entity.coins;
								mgr_user.updateUser(user.uin, user);
								coins_txt.setText(entity.coins + "");
								chageCoin(entity.coins);
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class,
										null);
							} else {
								if (entity.msg != null) {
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
		}, params, BaseHandlerUI.UserAccountService_myCoin_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * 获取vip金币数量
	 * */
	private void getDict() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.SystemMsgService.getDict"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetDictModel entity = (GetDictModel) msg.obj;
							if (entity.retcode == 0) {
								// The VIP price shown here is also the amount quoted in the
								// upgrade confirmation dialog.
								vip_coins_txt
										.setText(entity.goods_vip_coin + "金币");
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class,
										null);
							} else {
								if (entity.msg != null) {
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
		}, params, BaseHandlerUI.SystemMsgService_getDict_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * 获取充值金额列表
	 * */
	private void getType() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserShopService.getType"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetTypeModel entity = (GetTypeModel) msg.obj;
							if (entity.retcode == 0) {

								// Slots are filled only up to the list size; extra slots keep
								// their old text. An index past 2 throws, the catch below absorbs
								// it, and the slots already filled stay filled.
								for (int i = 0; i < entity.type_list.size(); i++) {
									TypeModel type = entity.type_list.get(i);

									money_view_list.get(i).setText(
											"￥" + type.money);
									// The VIP bonus suffix and the remark line are written only
									// for types with vip == 1; if several have it, the last one's
									// dis_coin sets the remark.
									if (type.vip == 1) {
										coin_view_list.get(i).setText(
												type.dis_coin + "+"
														+ type.diff_coin
														+ "金币" + "+" + "VIP");
										remark_txt
												.setText(String
														.format(getResources()
																.getString(
																		R.string.text_mycoin_title),
																type.dis_coin));
									} else {
										coin_view_list.get(i).setText(
												type.dis_coin + "+"
														+ type.diff_coin
														+ "金币");
									}
									// INVISIBLE rather than GONE keeps the discount badge's space,
									// so the slot layout does not shift when there is no discount.
									if (type.discount == 0) {
										discount_view_list.get(i).setVisibility(
												View.INVISIBLE);
									} else {
										discount_view_list.get(i).setVisibility(
												View.VISIBLE);
										discount_view_list
												.get(i)
												.setText(
														type.discount + "\n"
																+ "折");
									}

									// The option id goes on the clickable slot view so the click
									// listener can send it on as goods_type.
									view_list.get(i).setTag(type.id);

								}

							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class,
										null);
							} else {
								if (entity.msg != null) {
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

		}, params, BaseHandlerUI.UserShopService_getType_code);
		mController.execute(mUIAsnTask);
	}
}
