/*
 * Recharge screen. Tapping a payment method calls order, which sends the goods type and pay type
 * with the common request fields to the order API. The handler then passes the returned order id
 * and price to PayStandIn.pay. It reposts the boolean result to itself as a success or failure
 * message, which either finishes the screen or shows a toast.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.OrderModel;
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

import payment.PayStandIn;

/**
 * 充值：选择支付方式，下单（UserShopService.order）后支付。extras "goods_type" 为金币套餐 id
 */
public class ChooseRechargeActivity extends BaseActivity {
	/**
	 * Sent as pay_type in the order request.
	 */
	public static final int PAY_ALIPAY = 1, PAY_UNIPAY = 2;
	private int goods_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Missing extras leave goods_type at 0.
			goods_type = b.getInt("goods_type");
		}
		initParams(R.layout.activity_choose_recharge, R.string.title_choose_recharge);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		findViewById(R.id.zfb_view).setOnClickListener(this);
		findViewById(R.id.unipay_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.zfb_view:
			order(PAY_ALIPAY);
			break;
		case R.id.unipay_view:
			order(PAY_UNIPAY);
			break;
		}
	}

	/**
	 * 下单
	 */
	private void order(int pay_type) {
		showProgressDlg();
		Map<String, Object> map = new HashMap<String, Object>();
		// map becomes the JSON string sent in the data parameter.
		map.put("type", goods_type);
		map.put("pay_type", pay_type);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserShopService.order"));
		params.add(new BasicNameValuePair("sign", sign));
		mController.execute(new UIAsnTask(handler, params, 20036));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				// Dismissed only for the order reply, because the follow-up success and failure
				// messages have no dialog open.
				dismissProgressDlg();
				OrderModel entity = (OrderModel) msg.obj;
				// A null entity ends silently, with no toast.
				if (entity == null)
					break;
				if (entity.retcode == 0) {
					boolean paid = PayStandIn.pay(entity.order_id, entity.price);
					// Posting the result instead of handling it inline routes both payment types
					// through the same two cases below.
					sendEmptyMessage(paid ? BaseHandlerUI.ALIPAY_SUCCESS_CODE
							: BaseHandlerUI.ALIPAY_FAILED_CODE);
				} else if (9999 == entity.retcode || 1006 == entity.retcode) {
					ConfigUtil.showToastCenter(context, getString(R.string.dlg_re_login));
					ConfigUtil.goActivtiy(context, LoginActivity.class, null);
				} else if (!ConfigUtil.isEmpty(entity.msg)) {
					ConfigUtil.showToastCenter(context, entity.msg);
				}
				break;
			case BaseHandlerUI.ALIPAY_SUCCESS_CODE:
				ConfigUtil.showToastCenter(context, "充值成功");
				finish();
				break;
			case BaseHandlerUI.ALIPAY_FAILED_CODE:
				ConfigUtil.showToastCenter(context, "支付未完成");
				break;
			}
		}
	};
}
