/*
 * Feeds a conversation list: each MsgModel becomes an item_msg_view row with avatar, name, last
 * text, unread count and time. Names and portraits come from getUserInfo, which also serves as the
 * RongIM user-info provider and looks each id up in the friend database. Two reserved ids, "-1"
 * and "-2", get fixed icons in place of a loaded portrait. For those ids a warning mark replaces
 * the numeric count.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.FriendDBManager;
import com.veltevan.livingcosts.app.db.model.detail.MsgModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

public class MessageListAdapter extends ParentAdapter implements
		RongIM.GetUserInfoProvider {

	private LayoutInflater mInflater;
	private OnClickListener click;
	/**
	 * 需要显示的item的总数
	 */
	private int count_items;
	private List<MsgModel> models;
	protected FriendDBManager mgr_friend;

	public MessageListAdapter(Activity context, List<MsgModel> models,
			OnClickListener click, FriendDBManager mgr) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.click = click;
		this.models = models;

		// Replaces the inherited display options for this adapter. default_user_head is shown
		// while loading, for an empty URI and on failure, and bitmaps are cached in memory and on
		// disk as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.displayer(new RoundedBitmapDisplayer(Config.round))
				.build();
		
		this.mgr_friend = mgr;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	/**
	 * getItem and getItemId return null and 0 for every position, so a row's model is reachable
	 * only through models.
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
			convertView = mInflater.inflate(R.layout.item_msg_view, null);
			holder.avatar_img = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			holder.warn_img = (ImageView) convertView
					.findViewById(R.id.warn_img);
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.content_txt = (TextView) convertView
					.findViewById(R.id.content_txt);
			holder.num_txt = (TextView) convertView
					.findViewById(R.id.num_txt);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MsgModel model = models.get(position);
		
		holder.content_txt.setText(model.txt_content);
		// getUserInfo queries the friend database on each call. For the reserved ids the name set
		// here is overwritten below, and user rows query again for the portrait.
		holder.name_txt.setText(getUserInfo(model.userId).getName());
		holder.num_txt.setText(model.num+"");
		
		// A time of exactly 100 hides the time label. Any other value is formatted by
		// todayYesterdayAndMore, and the label is made visible again in case a recycled row had
		// hidden it.
		if(model.time == 100){
			holder.time_txt.setVisibility(View.GONE);
		}else {
			holder.time_txt.setText(ConfigUtil.todayYesterdayAndMore(model.time));
			holder.time_txt.setVisibility(View.VISIBLE);
		}
		
		if(model.userId.equals("-1")){
			// Cancels any pending avatar load on this recycled view so that a late portrait for an
			// earlier user cannot replace the fixed icon.
			mImageLoader.cancelDisplayTask(holder.avatar_img);
			holder.avatar_img.setImageResource(R.drawable.ic_helper);
			holder.name_txt.setText("小助手");
			// Prefixes the message text with model.name, replacing the text set above.
			holder.content_txt.setText(model.name+model.txt_content);
			holder.num_txt.setVisibility(View.GONE);
			// Reserved rows hide the count and instead show warn_img whenever num is above 0.
			if(model.num > 0){
				holder.warn_img.setVisibility(View.VISIBLE);
			}else {
				holder.warn_img.setVisibility(View.GONE);
			}
		}else if(model.userId.equals("-2")){ 
			mImageLoader.cancelDisplayTask(holder.avatar_img);
			holder.avatar_img.setImageResource(R.drawable.ic_system);
			holder.name_txt.setText(model.name);
			holder.num_txt.setVisibility(View.GONE);
			if(model.num > 0){
				holder.warn_img.setVisibility(View.VISIBLE);
			}else {
				holder.warn_img.setVisibility(View.GONE);
			}
		}else {
			// User rows always hide warn_img, which clears a mark left by a recycled reserved row.
			// The count shows only when num is above 0, so 0 or a negative value hides it.
			holder.num_txt.setVisibility(View.VISIBLE);
			holder.warn_img.setVisibility(View.GONE);
			mImageLoader.displayImage(getUserInfo(model.userId).getPortraitUri(),
				holder.avatar_img, options);
			if(model.num <= 0){
				holder.num_txt.setVisibility(View.GONE);
			}else {
				holder.num_txt.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView warn_img, avatar_img;
		TextView name_txt,num_txt, time_txt, content_txt;
	}

	@Override
	public RongIMClient.UserInfo getUserInfo(String userid) {
		// An unknown id still yields a UserInfo, with an empty name and portrait. The empty
		// portrait URI makes the image loader fall back to the showImageForEmptyUri drawable,
		// default_user_head.
		UserInfoModel model = mgr_friend.queryUserByUin(userid);
		if (model != null) {
			return new RongIMClient.UserInfo(userid + "", model.nick_name, 
					ConfigUtil.get_s_logo(model.logo_url));
		} else {
			return new RongIMClient.UserInfo(userid + "", "", "");
		}
	}

}
