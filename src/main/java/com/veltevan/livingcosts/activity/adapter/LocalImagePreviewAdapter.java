/*
 * Shows local image files in the same pager as ImagePreviewAdapter, changing only how each page's
 * address is formed.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;

import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.helper.intf.DosomethingInf;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * 本地图片浏览：photo_url 为本地文件路径
 */
public class LocalImagePreviewAdapter extends ImagePreviewAdapter {

	public LocalImagePreviewAdapter(Activity context, ArrayList<PhotoModel> photos, DosomethingInf inf) {
		super(context, photos, inf);
	}

	@Override
	protected String uri(int position) {
		// The bare path is wrapped with the file scheme so the image loader reads it from disk.
		return ImageDownloader.Scheme.FILE.wrap(photos.get(position).photo_url);
	}
}
