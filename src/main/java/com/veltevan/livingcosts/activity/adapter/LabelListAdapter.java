/*
 * Binds LabelModel entries to item_choose_label rows showing the label text and a check mark when
 * is_check is true. Callers that change is_check in the list see the new state the next time rows
 * are bound. The row background depends on position: top for the first row, bottom for the last
 * and middle for the rest. For example, three labels get top, middle and bottom.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.LabelModel;

import java.util.List;

public class LabelListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private OnClickListener click;
	private List<LabelModel> label_list;

	public LabelListAdapter(Activity context, List<LabelModel> label_list,
			OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.label_list = label_list;
	}

	public int getCount() {
		return label_list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * Returns the position as the id, while getItem always returns null.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_choose_label,
					null);
			holder.label_txt = (TextView) convertView
					.findViewById(R.id.label_txt);
			holder.check_img = (ImageView) convertView
					.findViewById(R.id.check_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LabelModel model = label_list.get(position);
		holder.label_txt.setText(model.label);
		// Both branches set visibility because a recycled row may carry the previous label's check
		// state.
		if (model.is_check) {
			holder.check_img.setVisibility(View.VISIBLE);
		} else {
			holder.check_img.setVisibility(View.GONE);
		}
		// With a single label, position 0 is also the last, but this branch is tested first, so
		// that row gets the top background.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.item_top_bg_drawable);
		} else if (position == getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.item_bot_bg_drawable);
		} else {
			convertView.setBackgroundResource(R.drawable.item_mid_bg_drawable);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView label_txt;
		ImageView check_img;
	}
}
