/*
 * Binds LDCustomeMessage entries to item_msg_view rows showing the sender's avatar, nickname,
 * message content and time. The constructor replaces the inherited options with avatar settings: a
 * default_user_head placeholder while loading, for an empty URI and on failure, memory and disk
 * caching, RGB_565 bitmaps and rounded corners of Config.round. Tapping an avatar goes to the
 * shared click listener, and the avatar's tag holds the row position so the listener can find the
 * message.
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
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HelperMessageListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<LDCustomeMessage> models;
	private OnClickListener click;

	public HelperMessageListAdapter(Activity context,
			List<LDCustomeMessage> models,
			OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.models = models;
		this.click=click;
		// Assigning the inherited options field here changes how every avatar in this adapter
		// loads, because getView passes options to displayImage.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_user_head)
		.showImageForEmptyUri(R.drawable.default_user_head).showImageOnFail(R.drawable.default_user_head)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
		.displayer(new RoundedBitmapDisplayer(Config.round))
		.build();
	}

	public int getCount() {
		return models.size();
	}

	/**
	 * getItem gives null and getItemId gives 0 for every row, so rows are not identified through
	 * these; the avatar's position tag serves instead.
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
			convertView = mInflater.inflate(R.layout.item_msg_view, null);
			holder.avatar_img = (ImageView) convertView
					.findViewById(R.id.avatar_img);
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.content_txt = (TextView) convertView
					.findViewById(R.id.content_txt);
			holder.num_txt = (TextView) convertView
					.findViewById(R.id.num_txt);
			holder.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			// Attached once at inflation; the position tag below is what changes between binds.
			holder.avatar_img.setOnClickListener(click);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.avatar_img.setTag(position);
		LDCustomeMessage model = models.get(position);
		// The content is always shown after a fixed prefix string.
		holder.content_txt.setText("我"+model.content);
		holder.name_txt.setText(model.nick_name);
		// Cleared on each bind so a recycled row never shows a leftover count.
		holder.num_txt.setText("");
		// Long.valueOf turns model.time into the long value that todayYesterdayAndMore formats.
		holder.time_txt.setText(ConfigUtil
				.todayYesterdayAndMore(Long.valueOf(model.time)));
		mImageLoader.displayImage(ConfigUtil.get_s_logo(model.logo_url),
				holder.avatar_img, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar_img;
		TextView name_txt;
		TextView content_txt;
		TextView num_txt;
		TextView time_txt;//上次对话时间
	}
}
