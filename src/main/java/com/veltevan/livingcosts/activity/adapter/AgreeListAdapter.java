/*
 * Binds a list of UserInfoModel entries to list rows that show each user's avatar and nickname.
 * getView inflates a row only when no recycled view is offered, caches its child views in a
 * ViewHolder stored as the row's tag, and rebinds the data on every call. Avatar clicks go to the
 * listener passed in. Images load through the mImageLoader and options fields, which this class
 * uses without declaring.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class AgreeListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<UserInfoModel> agree_list;
	private View.OnClickListener click;
	public int comment_num;
	private int count_items;
	private View.OnLongClickListener long_click;

	public AgreeListAdapter(Activity context, List<UserInfoModel> agree_list,
			View.OnClickListener click, int comment_num, View.OnLongClickListener long_click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.agree_list = agree_list;
		this.comment_num = comment_num;
		this.long_click = long_click;
	}

	/**
	 * Zero when ConfigUtil.isEmpty reports the list empty; otherwise the list's size.
	 */
	public int getCount() {
		return ConfigUtil.isEmpty(agree_list) ? 0 : agree_list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_agree_list_view, null);
			holder.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.avatar_img.setOnClickListener(click);
			holder.nick_txt = (TextView) convertView.findViewById(R.id.nick_txt);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The click listener is attached once per inflated row and stays with it when the row is
		// recycled, so the position is rewritten on every bind for the listener to read back which
		// row was tapped.
		holder.avatar_img.setTag(position);
		UserInfoModel model = agree_list.get(position);
		holder.nick_txt.setText(model.nick_name);
		mImageLoader.displayImage(ConfigUtil.get_s_logo(model.logo_url), holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img;
		TextView nick_txt, time_txt;
	}
}
