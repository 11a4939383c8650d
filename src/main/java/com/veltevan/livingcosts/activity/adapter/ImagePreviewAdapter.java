/*
 * Pager adapter that shows one full-screen ImageView per PhotoModel, loading the image from the
 * address given by uri(position). Pages are created on demand and removed when the pager discards
 * them. Every tap on an image calls inf.doSome(). Subclasses change where images come from by
 * overriding uri only.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.helper.intf.DosomethingInf;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 网络大图浏览，点击图片执行 inf.doSome()
 */
public class ImagePreviewAdapter extends PagerAdapter {
	protected Activity context;
	/**
	 * Read on every getCount and instantiateItem call; a null list gives zero pages.
	 */
	protected ArrayList<PhotoModel> photos;
	protected DosomethingInf inf;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options;

	public ImagePreviewAdapter(Activity context, ArrayList<PhotoModel> photos, DosomethingInf inf) {
		this.context = context;
		this.photos = photos;
		this.inf = inf;
		mImageLoader = ImageLoader.getInstance();
		// Loading, empty-address and failed states all show the launcher icon; images are cached
		// in memory and on disk, and their EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	/** 第 position 张图的地址 */
	protected String uri(int position) {
		// photo_url is used unchanged, which suits network addresses.
		return photos.get(position).photo_url;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built for each page and is not reused after destroyItem.
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// inf is optional; when it is null, taps do nothing.
				if (inf != null)
					inf.doSome();
			}
		});
		// The view must already be in the container when it is returned, as the pager expects from
		// instantiateItem.
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mImageLoader.displayImage(uri(position), img, options);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so identity is the match.
		return view == object;
	}
}
