/*
 * Binds a list of MeetModel entries into item_meet_list_view rows for an Android list. Each row
 * shows the poster's avatar, an age badge, VIP and verification markers, a placement time and a
 * summary text built by ConfigUtil. getView inflates a row once and keeps its child views in a
 * ViewHolder stored as the row's tag. On every call it then rewrites every field from meet_list at
 * that position, using the font, image loader and display options inherited from ParentAdapter.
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
import com.veltevan.livingcosts.app.db.model.detail.MeetModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class MeetingListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private OnClickListener click;
	public boolean show_top = true;
	public long server_time;

	/**
	 * Only the caller's list reference is stored, so changes made through that reference appear
	 * after the list is refreshed.
	 */
	private List<MeetModel> meet_list;

	public MeetingListAdapter(Activity context,
			List<MeetModel> meet_list,OnClickListener click) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.click = click;
		this.meet_list = meet_list;
	}

	@Override
	public int getCount() {
		return meet_list.size();
	}

	/**
	 * Returns the position itself, not the MeetModel, so callers that need the model must index
	 * meet_list themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_meet_list_view, null);
			holder.avatar_img = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			holder.feed_img = (ImageView) convertView
					.findViewById(R.id.feed_img);
			holder.vip_img = (ImageView) convertView
					.findViewById(R.id.vip_img);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			holder.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			holder.auth_txt = (TextView) convertView.findViewById(R.id.auth_txt);
			holder.auth_video_img = (ImageView) convertView.findViewById(R.id.auth_video_img);
			holder.content_txt = (TextView) convertView
					.findViewById(R.id.content_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MeetModel model = meet_list.get(position);

		holder.time_txt.setTypeface(fontFace);
		holder.content_txt.setTypeface(fontFace);
		
		// Tags the avatar with the row index so code that reads the tag can map the view back to
		// meet_list.
		holder.avatar_img.setTag(position);
		
		// Both the time text and its color are derived from place_time through ConfigUtil.
		holder.time_txt.setText(ConfigUtil.formateTime(model.place_time));
		holder.time_txt.setTextColor(context.getResources().
				getColor(ConfigUtil.getItemColor(model.place_time)));
		holder.age_txt.setText(model.mUserInfoModel.age+"");
		String content;
		content = ConfigUtil.getKeepContent(model.mUserInfoModel.keep, 
				model.mUserInfoModel.cost, model.mUserInfoModel.place);
		// A gender of 1 selects the ic_mail icon and background; any other value, including 0,
		// uses the ic_femail pair.
		if(model.mUserInfoModel.gender == 1){
			holder.age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().
					getDrawable(R.drawable.ic_mail), null, null, null);
		}else {
			holder.age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().
					getDrawable(R.drawable.ic_femail), null, null, null);
		}
		holder.content_txt.setText(content);
		
		// Each flag sets both the shown and the hidden state because rows are recycled; without
		// the else, a marker from the row that last used this view would stay visible.
		if(model.mUserInfoModel.is_vip == 1){
			holder.vip_img.setVisibility(View.VISIBLE);
		}else {
			holder.vip_img.setVisibility(View.GONE);
		}
		if(model.mUserInfoModel.mJobAuthModel.is_auth == 1){
			holder.auth_txt.setVisibility(View.VISIBLE);
			holder.auth_txt.setText(ConfigUtil.getjobAuth(model.mUserInfoModel.mJobAuthModel.type));
		}else {
			holder.auth_txt.setVisibility(View.GONE);
		}
		// A keep of 1 shows ic_fee_beg and any other value shows ic_fee_invite; the same keep
		// value also feeds getKeepContent above.
		if(model.mUserInfoModel.keep == 1){
			holder.feed_img.setImageResource(R.drawable.ic_fee_beg);
		}else {
			holder.feed_img.setImageResource(R.drawable.ic_fee_invite);
		}
		if(model.mUserInfoModel.video.is_auth == 1){
			holder.auth_video_img.setVisibility(View.VISIBLE);
		}else {
			holder.auth_video_img.setVisibility(View.GONE);
		}
		// The logo URL is passed through get_s_logo before the inherited image loader displays it
		// in the avatar view.
		mImageLoader.displayImage(
				ConfigUtil.get_s_logo(model.mUserInfoModel.logo_url),
				holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img, feed_img,vip_img,auth_video_img;
		TextView time_txt, auth_txt, age_txt,content_txt;
	}

}
