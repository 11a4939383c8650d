/*
 * Base class for list adapters. It sets up the shared image loader, two display options and a
 * thumbnail size once per adapter, so subclasses only implement the BaseAdapter methods.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 列表适配器基类：图片加载器、头像/缩略图选项、字体、缩略图尺寸
 */
public abstract class ParentAdapter extends BaseAdapter {
	protected Activity context;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options; // 头像
	protected DisplayImageOptions options_img; // 图片缩略图
	protected Typeface fontFace = Typeface.DEFAULT;
	protected LinearLayout.LayoutParams lp; // 缩略图：屏宽四分之一的正方形

	public ParentAdapter(Activity context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		// Rounded corners use Config.round as the radius; the loading, empty and failed states all
		// show the default head picture.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(Config.round)).build();
		options_img = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		// Integer division, then 10 px less: on a 1080 px wide screen each side is 260 px, and
		// with 5 px left and right margins four cells fill 1080 px; on a 720 px screen each side
		// is 170 px.
		int img_size = ConfigUtil.getScreenWidth(context) / 4 - 10;
		lp = new LinearLayout.LayoutParams(img_size, img_size);
		lp.setMargins(5, 5, 5, 4);
	}
}
