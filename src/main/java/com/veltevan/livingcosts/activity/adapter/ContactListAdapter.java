/*
 * Binds UserInfoModel entries to rows built from the same item_black_list_view layout that
 * BlackListAdapter uses. Each row shows avatar, nickname, age, a VIP badge, job-auth text and a
 * video-auth badge. getView inflates a row and caches its views in a ViewHolder only when no
 * recycled row is given. It then sets every conditional view to visible or gone on each call, so
 * no state carries over between users.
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

public class ContactListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<UserInfoModel> models;
	private View.OnClickListener click;

	public ContactListAdapter(Activity context, List<UserInfoModel> models,
			View.OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.models = models;
		this.context = context;
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must not be null.
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the model; getItemId returns the same number.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_black_list_view, null);
			holder.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
			holder.feed_img = (ImageView) convertView.findViewById(R.id.feed_img);
			holder.auth_video_img = (ImageView) convertView.findViewById(R.id.auth_video_img);
			holder.nick_txt = (TextView) convertView.findViewById(R.id.nick_txt);
			holder.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			holder.auth_txt = (TextView) convertView.findViewById(R.id.auth_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoModel model = models.get(position);
		if (model.is_vip == 1) {
			holder.vip_img.setVisibility(View.VISIBLE);
		} else {
			holder.vip_img.setVisibility(View.GONE);
		}
		// The feed icon also follows is_vip, so it shows exactly when the VIP badge does; its
		// image resource is not set here.
		if (model.is_vip == 1) {
			holder.feed_img.setVisibility(View.VISIBLE);
		} else {
			holder.feed_img.setVisibility(View.GONE);
		}
		holder.nick_txt.setText(model.nick_name);
		holder.age_txt.setText(model.age + "");
		// Only the background changes with gender here; no icon is set beside the age text.
		if (model.gender == 1) {
			holder.age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
		} else {
			holder.age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
		}

		// mJobAuthModel and video are read without null checks, so each model must carry both.
		if (model.mJobAuthModel.is_auth == 1) {
			holder.auth_txt.setVisibility(View.VISIBLE);
			holder.auth_txt.setText(ConfigUtil.getjobAuth(model.mJobAuthModel.type));
		} else {
			holder.auth_txt.setVisibility(View.GONE);
		}
		if (model.video.is_auth == 1) {
			holder.auth_video_img.setVisibility(View.VISIBLE);
		} else {
			holder.auth_video_img.setVisibility(View.GONE);
		}
		mImageLoader.displayImage(ConfigUtil.get_s_logo(model.logo_url), holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img, vip_img, feed_img, auth_video_img;
		TextView nick_txt, age_txt, auth_txt;
	}
}
