/*
 * Pager adapter for a row of network photos that inflates one ImageView per page and loads
 * photo_url into it. All pages share one click listener, and the page index stored as each view's
 * tag tells the listener which photo was tapped. Pages are added when created and removed when
 * destroyed, and each view is its own key.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人主页顶部照片轮播；每页图片的 tag 为其序号，点击交给 click
 */
public class TopPagerAdapter extends PagerAdapter {
	private Activity context;
	private List<PhotoModel> photos;
	private View.OnClickListener click;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public TopPagerAdapter(Activity context, List<PhotoModel> photos, View.OnClickListener click) {
		this.context = context;
		this.photos = photos;
		this.click = click;
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, so the view can be added below and also returned as the page
		// key.
		ImageView img = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.item_img_my_viewpager, container, false);
		// The tag is an Integer index into photos, which the shared listener reads back with
		// getTag().
		img.setTag(position);
		img.setOnClickListener(click);
		container.addView(img);
		// photo_url is passed unchanged, so it must be an address the loader accepts.
		mImageLoader.displayImage(photos.get(position).photo_url, img, options);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
