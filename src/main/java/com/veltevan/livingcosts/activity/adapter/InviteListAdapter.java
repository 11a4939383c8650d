/*
 * Binds a list of UserInfoModel entries to item_invite_list_view rows that show each user's
 * nickname and avatar. A recycled row reuses its ViewHolder and is rebound from the model at its
 * position. The avatar loads from the URL mapped by ConfigUtil.get_s_logo with the inherited
 * display options. getItem and getItemId return fixed values, so rows are told apart only by
 * position.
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
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class InviteListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private OnClickListener click;
	private List<UserInfoModel> person_list;

	public InviteListAdapter(Activity context, List<UserInfoModel> person_list,
			OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.person_list = person_list;
	}

	public int getCount() {
		return person_list.size();
	}

	/**
	 * Always null, and getItemId is always 0, whatever the position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_invite_list_view,
					null);
			holder.avatar_img = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			holder.nick_txt = (TextView) convertView
					.findViewById(R.id.nick_txt);
			convertView.setTag(holder);
		} else {
			// The ViewHolder stored as the tag at inflation saves repeating the findViewById
			// calls.
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoModel model = person_list.get(position);
		holder.nick_txt.setText(model.nick_name);
		// Reloaded on every bind so a recycled row's avatar is replaced by this user's.
		mImageLoader.displayImage(ConfigUtil.get_s_logo(model.logo_url),
				holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img;
		TextView nick_txt;
	}
}
