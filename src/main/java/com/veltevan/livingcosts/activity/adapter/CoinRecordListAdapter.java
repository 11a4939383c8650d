/*
 * Binds a list of CoinModel records to rows showing the record's kind, its time and a signed
 * amount. getView recycles rows through a cached ViewHolder. It maps the froms code to a label
 * through getForm, formats create_time with ConfigUtil.formatDateTime, and colours the amount by
 * direction.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.CoinModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class CoinRecordListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<CoinModel> coin_list;
	private View.OnClickListener click;

	public CoinRecordListAdapter(Activity context, List<CoinModel> coin_list,
			View.OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.coin_list = coin_list;
	}

	public int getCount() {
		// Calls size() directly, so the list must not be null.
		return coin_list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coin_list_view, null);
			holder.form_txt = (TextView) convertView.findViewById(R.id.form_txt);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.num_txt = (TextView) convertView.findViewById(R.id.num_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoinModel model = coin_list.get(position);
		holder.form_txt.setText(getForm(model.froms));
		holder.time_txt.setText(ConfigUtil.formatDateTime(model.create_time));
		// Code 1 is the only kind shown as outgoing, with a minus sign in red; every other code
		// gets a plus sign in green. For example, froms 2 with num 50 shows "+50" in green.
		if (model.froms == 1) {
			holder.num_txt.setText("-" + model.num);
			holder.num_txt.setTextColor(context.getResources().getColor(
					R.color.color_app_txt_red));
		} else {
			holder.num_txt.setText("+" + model.num);
			holder.num_txt.setTextColor(context.getResources().getColor(
					R.color.color_app_txt_green));
		}
		return convertView;
	}
	/**
	 * 1 花费,2 充值,3 退还
	 * @param form
	 * @return
	 */
	private String getForm(int form){
		String form_str = "";
		// Codes outside 1 to 3 match no case and leave form_str at its initial value, so the row
		// shows no label text.
		switch (form) {
		case 1:
			form_str = "花费";
			break;
		case 2:
			form_str = "充值";
			break;
		case 3:
			form_str = "退还";
			break;
		}
		return form_str;
	}
	private class ViewHolder {
		TextView form_txt, time_txt, num_txt;
	}
}
