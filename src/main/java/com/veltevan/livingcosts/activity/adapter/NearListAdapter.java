/*
 * Renders nearby users: each UserInfoModel becomes an item_near_list_view row showing avatar,
 * nickname, age badge, distance, signature and markers for VIP, job and video verification.
 * getView inflates a row once and keeps its child views in a ViewHolder set as the row's tag. On
 * each call it rewrites every field from person_list at that position.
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

public class NearListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private OnClickListener click;

	private List<UserInfoModel> person_list;

	public NearListAdapter(Activity context, List<UserInfoModel> person_list,OnClickListener click) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.click = click;
		this.person_list = person_list;
	}

	@Override
	public int getCount() {
		return person_list.size();
	}

	/**
	 * getItem and getItemId return null and 0, so the model can be read only through person_list.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_near_list_view, null);
			holder.avatar_img = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			holder.vip_img = (ImageView) convertView
					.findViewById(R.id.vip_img);
			holder.feed_img = (ImageView) convertView
					.findViewById(R.id.feed_img);
			holder.nick_txt = (TextView) convertView
					.findViewById(R.id.nick_txt);
			holder.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			holder.auth_txt = (TextView) convertView.findViewById(R.id.auth_txt);
			holder.auth_video_img = (ImageView) convertView.findViewById(R.id.auth_video_img);
			holder.content_txt = (TextView) convertView
					.findViewById(R.id.content_txt);
			holder.distance_txt = (TextView) convertView
					.findViewById(R.id.distance_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserInfoModel model = person_list.get(position);

		holder.content_txt.setTypeface(fontFace);
		
		// The avatar carries the row index as its tag, so code that reads the tag can find the
		// matching entry in person_list.
		holder.avatar_img.setTag(position);
		holder.age_txt.setText(model.age+"");
		holder.nick_txt.setText(model.nick_name);
		// The distance value is converted by ConfigUtil.mTokm and shown exactly as returned.
		holder.distance_txt.setText(ConfigUtil.mTokm(model.distance)); 
		
		// A gender of 1 selects the ic_mail icon and background; any other value uses the
		// ic_femail pair.
		if(model.gender == 1){
			holder.age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().
					getDrawable(R.drawable.ic_mail), null, null, null);
		}else {
			holder.age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().
					getDrawable(R.drawable.ic_femail), null, null, null);
		}
		holder.content_txt.setText(model.signature);
		// Each marker sets both visibility states so that a recycled row does not keep a marker
		// from the user it showed before.
		if(model.mJobAuthModel.is_auth == 1){
			holder.auth_txt.setVisibility(View.VISIBLE);
			holder.auth_txt.setText(ConfigUtil.getjobAuth(model.mJobAuthModel.type));
		}else {
			holder.auth_txt.setVisibility(View.GONE);
		}
		if(model.is_vip == 1){
			holder.vip_img.setVisibility(View.VISIBLE);
		}else {
			holder.vip_img.setVisibility(View.GONE);
		}
		// A keep of 1 shows ic_fee_beg; any other value shows ic_fee_invite.
		if(model.keep == 1){
			holder.feed_img.setImageResource(R.drawable.ic_fee_beg);
		}else {
			holder.feed_img.setImageResource(R.drawable.ic_fee_invite);
		}
		
		if(model.video.is_auth == 1){
			holder.auth_video_img.setVisibility(View.VISIBLE);
		}else {
			holder.auth_video_img.setVisibility(View.GONE);
		}
		
		mImageLoader.displayImage(
				ConfigUtil.get_s_logo(model.logo_url),
				holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img, feed_img,vip_img,auth_video_img;
		TextView nick_txt, auth_txt, age_txt,distance_txt,content_txt;
	}

}
