/*
 * Shows a list of requests between users, each row holding the other user's avatar, nickname, age,
 * badges, a message built from a template, the time, and buttons or status text that depend on the
 * request state. The avatar and the three action buttons all share the one click listener the
 * caller passes in. Each of these views is tagged with its row's position as an Integer, so the
 * listener can find the clicked request in the same list this adapter reads. The type given at
 * construction decides which buttons a pending request shows.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.MyFeedMsgModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class RelationListAdapter extends ParentAdapter {
	private LayoutInflater mInflater;
	private View.OnClickListener click;
	private List<MyFeedMsgModel> msg_list;
	/**
	 * 0 makes pending requests show reject and accept; any other value makes them show revoke
	 * instead.
	 */
	private int type;

	public RelationListAdapter(Activity context, List<MyFeedMsgModel> msg_list, View.OnClickListener click, int type) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.click = click;
		this.msg_list = msg_list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return this.msg_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the model; look the model up in msg_list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_relation_list_view, null);

			holder.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
			holder.feed_img = (ImageView) convertView.findViewById(R.id.feed_img);
			holder.keep_img = (ImageView) convertView.findViewById(R.id.keep_img);
			holder.auth_video_img = (ImageView) convertView.findViewById(R.id.auth_video_img);
			holder.nick_txt = (TextView) convertView.findViewById(R.id.nick_txt);
			holder.age_txt = (TextView) convertView.findViewById(R.id.age_txt);
			holder.auth_txt = (TextView) convertView.findViewById(R.id.auth_txt);
			holder.content_txt = (TextView) convertView.findViewById(R.id.content_txt);
			holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			holder.reject_btn = (TextView) convertView.findViewById(R.id.reject_btn);
			holder.accept_btn = (TextView) convertView.findViewById(R.id.accept_btn);
			holder.revocation_btn = (TextView) convertView.findViewById(R.id.revocation_btn);
			holder.state_reason_txt = (TextView) convertView.findViewById(R.id.state_reason_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags and listeners are set on every bind because a reused row still carries the position
		// it last showed; since one listener receives all four views, it must tell them apart
		// itself.
		holder.reject_btn.setTag(Integer.valueOf(position));
		holder.accept_btn.setTag(Integer.valueOf(position));
		holder.revocation_btn.setTag(Integer.valueOf(position));
		holder.reject_btn.setOnClickListener(this.click);
		holder.accept_btn.setOnClickListener(this.click);
		holder.revocation_btn.setOnClickListener(this.click);

		holder.avatar_img.setTag(Integer.valueOf(position));
		holder.avatar_img.setOnClickListener(this.click);

		MyFeedMsgModel model = msg_list.get(position);
		holder.nick_txt.setText(model.mUserInfoModel.nick_name);
		// Appending an empty string turns the age into a String, so setText shows it as text.
		holder.age_txt.setText(model.mUserInfoModel.age + "");

		holder.time_txt.setText(ConfigUtil.todayYesterdayAndMore(model.create_time));
		// Type 1 uses the first template and the ic_i_keep_you icon; any other value uses the
		// second template and ic_you_keep_me. Both insert model.money and append model.remarks
		// after a line break.
		if (model.type == 1) {
			holder.content_txt.setText("我很喜欢你，给我一个机会照顾你吧！我每周愿给" + model.money + "生活费\n" + model.remarks);
			holder.keep_img.setImageResource(R.drawable.ic_i_keep_you);
		} else {
			holder.content_txt.setText("我很喜欢你，你愿意照顾我吗，我每周想要" + model.money + "生活费\n" + model.remarks);
			holder.keep_img.setImageResource(R.drawable.ic_you_keep_me);
		}

		// Gender 1 gets the ic_mail background and icon; any other value gets the ic_femail pair.
		// Like the badge checks below, both branches set every property, so a reused row never
		// keeps the previous user's look.
		if (model.mUserInfoModel.gender == 1) {
			holder.age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(
					this.context.getResources().getDrawable(R.drawable.ic_mail), null, null, null);
		} else {
			holder.age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
			holder.age_txt.setCompoundDrawablesWithIntrinsicBounds(
					this.context.getResources().getDrawable(R.drawable.ic_femail), null, null, null);
		}
		// 是否可以收留
		if (model.mUserInfoModel.keep == 1) {
			holder.feed_img.setImageResource(R.drawable.ic_fee_beg);
		} else {
			holder.feed_img.setImageResource(R.drawable.ic_fee_invite);
		}
		// vip
		if (model.mUserInfoModel.is_vip == 1) {
			holder.vip_img.setVisibility(View.VISIBLE);
		} else {
			holder.vip_img.setVisibility(View.GONE);
		}
		// 职业认证
		if (model.mUserInfoModel.mJobAuthModel.is_auth == 1) {
			holder.auth_txt.setVisibility(View.VISIBLE);
			// The label comes from ConfigUtil mapping the job authentication type to text.
			holder.auth_txt.setText(ConfigUtil.getjobAuth(model.mUserInfoModel.mJobAuthModel.type));
		} else {
			holder.auth_txt.setVisibility(View.GONE);
		}
		// 视频认证
		if (model.mUserInfoModel.video.is_auth == 1) {
			holder.auth_video_img.setVisibility(View.VISIBLE);
		} else {
			holder.auth_video_img.setVisibility(View.GONE);
		}

		// State 0 shows the buttons that type allows and hides the status text, 1 and 3 show fixed
		// status text, and 2 shows the request's own reason. Any other state sets none of these
		// views, leaving whatever the reused row last showed.
		if (model.state == 0) {
			if (type == 0) {
				holder.reject_btn.setVisibility(View.VISIBLE);
				holder.accept_btn.setVisibility(View.VISIBLE);
				holder.revocation_btn.setVisibility(View.GONE);
			} else {
				holder.reject_btn.setVisibility(View.GONE);
				holder.accept_btn.setVisibility(View.GONE);
				holder.revocation_btn.setVisibility(View.VISIBLE);
			}
			holder.state_reason_txt.setVisibility(View.GONE);
		} else if (model.state == 1) {
			holder.reject_btn.setVisibility(View.GONE);
			holder.accept_btn.setVisibility(View.GONE);
			holder.revocation_btn.setVisibility(View.GONE);

			holder.state_reason_txt.setVisibility(View.VISIBLE);
			holder.state_reason_txt.setText("已同意");
		} else if (model.state == 2) {
			holder.reject_btn.setVisibility(View.GONE);
			holder.accept_btn.setVisibility(View.GONE);
			holder.revocation_btn.setVisibility(View.GONE);

			holder.state_reason_txt.setVisibility(View.VISIBLE);
			// Unlike states 1 and 3, the text here comes from the model rather than a fixed
			// string.
			holder.state_reason_txt.setText(model.reason);
		} else if (model.state == 3) {
			holder.reject_btn.setVisibility(View.GONE);
			holder.accept_btn.setVisibility(View.GONE);
			holder.revocation_btn.setVisibility(View.GONE);

			holder.state_reason_txt.setVisibility(View.VISIBLE);
			holder.state_reason_txt.setText("已撤回");
		}

		// The logo URL goes through ConfigUtil.get_s_logo before loading, and avatars use the
		// options field rather than the options_img used for photos.
		this.mImageLoader.displayImage(ConfigUtil.get_s_logo(model.mUserInfoModel.logo_url), holder.avatar_img,
				this.options);

		return convertView;
	}

	/**
	 * Created once per inflated row and stored as its tag, so later binds skip findViewById.
	 */
	private class ViewHolder {
		ImageView avatar_img;// 头像
		ImageView vip_img;// 是否VIP
		ImageView feed_img;// 是否可以收留
		ImageView keep_img;// 是否我想照顾他或她
		ImageView auth_video_img; // 视频认证
		TextView nick_txt;// 用户昵称
		TextView age_txt; // 年龄
		TextView auth_txt; // 职业认证
		TextView content_txt; // 内容
		TextView time_txt; // 发布时间
		TextView reject_btn;// 拒绝
		TextView accept_btn;// 同意
		TextView revocation_btn;// 撤回
		TextView state_reason_txt; // 已同意、拒绝原因或已撤回
	}
}
