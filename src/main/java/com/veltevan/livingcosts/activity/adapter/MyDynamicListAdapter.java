/*
 * Lists the user's own feed posts: each FeedModel becomes an item_my_dynamic_view row with a day
 * header, place and time, text, like and comment counts, and up to three containers of thumbnails.
 * One click listener is attached to the counts and to every thumbnail. The counts carry the row
 * position as their tag and each thumbnail carries a FeedImgModel of position and image index, so
 * the listener can tell which post and which image was touched. Day headers compare each post with
 * the one before it, so the grouping depends on the order of feed_list.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.FeedImgModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.List;

public class MyDynamicListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private OnClickListener click;

	private List<FeedModel> feed_list;

	public MyDynamicListAdapter(Activity context, List<FeedModel> feed_list,
			OnClickListener click) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.click = click;
		this.feed_list = feed_list;
	}

	@Override
	public int getCount() {
		return feed_list.size();
	}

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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_dynamic_view, null);
			holder.date_txt = (TextView) convertView.findViewById(R.id.date_txt);
			holder.remark_txt = (TextView) convertView
					.findViewById(R.id.remark_txt);
			holder.loc_time_txt = (TextView) convertView
					.findViewById(R.id.loc_time_txt);
			holder.zan_num_txt = (TextView) convertView
					.findViewById(R.id.zan_num_txt);
			holder.comment_num_txt = (TextView) convertView
					.findViewById(R.id.comment_num_txt);
			holder.img_container_01 = (LinearLayout) convertView
					.findViewById(R.id.img_container_01);
			holder.img_container_02 = (LinearLayout) convertView
					.findViewById(R.id.img_container_02);
			holder.img_container_03 = (LinearLayout) convertView
					.findViewById(R.id.img_container_03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The listener and position tags are set again on every bind because a recycled view still
		// carries the previous row's position.
		holder.zan_num_txt.setOnClickListener(click);
		holder.zan_num_txt.setTag(position);
		holder.comment_num_txt.setOnClickListener(click);
		holder.comment_num_txt.setTag(position);
		
		FeedModel model = feed_list.get(position);
		
		// The formatDateTime result is split on spaces. One token is treated as today and used as
		// the time; otherwise the first token is the day header and the second is the time.
		String []strs = ConfigUtil.formatDateTime(model.create_time).split(" ");
		if(strs.length == 1){//代表是今天
			holder.date_txt.setText("今天");
			// The header becomes INVISIBLE, keeping its space, when the previous post is also
			// today, and the first row always shows it. For example, if rows 0 and 1 are both
			// today, "今天" appears on row 0 only.
			if(position > 0){
				if(ConfigUtil.formatDateTime(feed_list.get(position-1).create_time).split(" ").length == 1){
					holder.date_txt.setVisibility(View.INVISIBLE);
				}else {
					holder.date_txt.setVisibility(View.VISIBLE);
				}
			}else {
				holder.date_txt.setVisibility(View.VISIBLE);
			}
			if(!ConfigUtil.isEmpty(model.place)){
				// With a place, the text is the place, a tab, then the time; without one, only the
				// time is shown.
				holder.loc_time_txt.setText(model.place+"\t"+strs[0]);
			}else {
				holder.loc_time_txt.setText(strs[0]);
			}
		}else {
			holder.date_txt.setText(strs[0]);
			if(position > 0){
				// For older posts the header is hidden only when the previous post is also not
				// today and has the same first token. A today post followed by an older one
				// therefore shows the older date.
				if(ConfigUtil.formatDateTime(feed_list.get(position-1).create_time).split(" ").length > 1 && 
						ConfigUtil.formatDateTime(feed_list.get(position-1).create_time).split(" ")[0].
						equals(strs[0])){
					holder.date_txt.setVisibility(View.INVISIBLE);
				}else {
					holder.date_txt.setVisibility(View.VISIBLE);
				}
			}else {
				holder.date_txt.setVisibility(View.VISIBLE);
			}
			if(!ConfigUtil.isEmpty(model.place)){
				holder.loc_time_txt.setText(model.place+"\t"+strs[1]);
			}else {
				holder.loc_time_txt.setText(strs[1]);
			}
		}
		holder.remark_txt.setText(model.content);
		holder.zan_num_txt.setText(model.agree_num+"");
		holder.comment_num_txt.setText(model.cmt_num+"");
		
		// Recycled rows still hold the previous post's thumbnails, so all three containers are
		// cleared before any are added, even when this post has no images.
		holder.img_container_01.removeAllViews();
		holder.img_container_02.removeAllViews();
		holder.img_container_03.removeAllViews();
		
		/**
		 * 动态图片处理
		 */
		if(ConfigUtil.isEmpty(model.urls)){
			return convertView;
		}else {
			//图片多种父亲布局处理
			if(model.urls.size() > 6){
				for (int i = 0; i < 3; i++) {
					// Each thumbnail is a new ImageView using the inherited lp layout params and
					// options_img, and its URL is passed through get_s_logo first.
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(i)), icon, options_img);
					icon.setLayoutParams(lp);
					FeedImgModel f = new FeedImgModel(position, i);
					icon.setTag(f);
					icon.setOnClickListener(click);
					icon.setScaleType(ScaleType.CENTER_CROP);
					icon.setId(123);
					holder.img_container_01.addView(icon);
				}
				for (int i = 3; i < 6; i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(i)), icon, options_img);
					icon.setLayoutParams(lp);
					FeedImgModel f = new FeedImgModel(position, i);
					icon.setTag(f);
					icon.setOnClickListener(click);
					icon.setId(123);
					icon.setScaleType(ScaleType.CENTER_CROP);
					holder.img_container_02.addView(icon);
				}
				for (int i = 6; i < model.urls.size(); i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(i)), icon, options_img);
					icon.setLayoutParams(lp);
					FeedImgModel f = new FeedImgModel(position, i);
					icon.setTag(f);
					icon.setOnClickListener(click);
					icon.setId(123);
					icon.setScaleType(ScaleType.CENTER_CROP);
					holder.img_container_03.addView(icon);
				}
				return convertView;
			}else if (model.urls.size() > 3) {
				for (int i = 0; i < 3; i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(i)), icon, options_img);
					icon.setLayoutParams(lp);
					FeedImgModel f = new FeedImgModel(position, i);
					icon.setTag(f);
					icon.setOnClickListener(click);
					icon.setId(123);
					icon.setScaleType(ScaleType.CENTER_CROP);
					holder.img_container_01.addView(icon);
				}
				for (int i = 3; i < model.urls.size(); i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(i)), icon, options_img);
					icon.setLayoutParams(lp);
					FeedImgModel f = new FeedImgModel(position, i);
					icon.setTag(f);
					icon.setOnClickListener(click);
					icon.setId(123);
					icon.setScaleType(ScaleType.CENTER_CROP);
					holder.img_container_02.addView(icon);
				}
				return convertView;
			} else {
				// One to three images all go to the first container; the single-image branch
				// builds the same view using index 0.
				if(model.urls.size() > 1){
					for (int i = 0; i < model.urls.size(); i++) {
						ImageView icon = new ImageView(context);
						mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(i)), icon, options_img);
						FeedImgModel f = new FeedImgModel(position, i);
						icon.setTag(f);
						icon.setOnClickListener(click);
						icon.setLayoutParams(lp);
						icon.setId(123);
						icon.setScaleType(ScaleType.CENTER_CROP);
						holder.img_container_01.addView(icon);
					}
				}else {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(model.urls.get(0)), icon, options_img);
					icon.setLayoutParams(lp);
					FeedImgModel f = new FeedImgModel(position, 0);
					icon.setTag(f);
					icon.setOnClickListener(click);
					icon.setId(123);
					icon.setScaleType(ScaleType.CENTER_CROP);
					holder.img_container_01.addView(icon);
				}
			}
			return convertView;
		}
		
	}

	private class ViewHolder {
		TextView date_txt, remark_txt, loc_time_txt, zan_num_txt,
				comment_num_txt;
		LinearLayout img_container_01, img_container_02, img_container_03;
	}

}
