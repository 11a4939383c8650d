/*
 * Binds UserInfoModel entries to rows showing avatar, nickname, age, a VIP badge, job-auth text, a
 * video-auth badge and one of two fee icons. getView inflates a row and caches its views in a
 * ViewHolder only when no recycled view is given. On every call it then sets each view from the
 * model, choosing visible or gone, or one of two resources, so nothing carries over from the row's
 * previous user.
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

public class BlackListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<UserInfoModel> person_list;
	private View.OnClickListener click;

	public BlackListAdapter(Activity context, List<UserInfoModel> person_list,
			View.OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.click = click;
		this.person_list = person_list;
	}

	public int getCount() {
		return person_list.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the model; getItemId
		// returns the same number.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_black_list_view, null);
			holder.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
			holder.feed_img = (ImageView) convertView.findViewById(R.id.feed_img);
			holder.nick_txt = (TextView) convertView.findViewById(R.id.nick_txt);
			holder.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			holder.auth_txt = (TextView) convertView.findViewById(R.id.auth_txt);
			holder.auth_video_img = (ImageView) convertView.findViewById(R.id.auth_video_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoModel model = person_list.get(position);
		// Only is_vip equal to 1 shows the badge; any other value hides it.
		if (model.is_vip == 1) {
			holder.vip_img.setVisibility(View.VISIBLE);
		} else {
			holder.vip_img.setVisibility(View.GONE);
		}
		holder.nick_txt.setText(model.nick_name);
		holder.age_txt.setText(model.age + "");
		// Gender 1 gets the ic_mail background and icon, and any other value gets the ic_femail
		// pair. The icon is drawn left of the age text at its intrinsic size.
		if (model.gender == 1) {
			holder.age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_mail), null, null, null);
		} else {
			holder.age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_femail), null, null, null);
		}
		// mJobAuthModel and video are dereferenced without checks, so every model must carry both.
		// When is_auth is 1, ConfigUtil.getjobAuth turns the job type into the displayed text.
		if (model.mJobAuthModel.is_auth == 1) {
			holder.auth_txt.setVisibility(View.VISIBLE);
			holder.auth_txt.setText(ConfigUtil.getjobAuth(model.mJobAuthModel.type));
		} else {
			holder.auth_txt.setVisibility(View.GONE);
		}
		// keep equal to 1 selects ic_fee_beg; every other value selects ic_fee_invite.
		if (model.keep == 1) {
			holder.feed_img.setImageResource(R.drawable.ic_fee_beg);
		} else {
			holder.feed_img.setImageResource(R.drawable.ic_fee_invite);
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
