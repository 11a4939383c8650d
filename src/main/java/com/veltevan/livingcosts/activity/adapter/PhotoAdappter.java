/*
 * Shows local photo files as thumbnails in a grid, taking them from either an explicit photo list
 * or, when that list is null, the album's list. The count, the item lookup and the view binding
 * all make the same null check, so the list chosen in the constructor is the source for the
 * adapter's whole life. Each cell's image view keeps the path it last loaded as its tag, so a cell
 * rebound to the same path is not reloaded.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.veltevan.livingcosts.app.db.model.detail.PhotoAibum;
import com.veltevan.livingcosts.app.db.model.detail.PhotoGridItem;
import com.veltevan.livingcosts.app.db.model.detail.PhotoItem;

import java.util.ArrayList;

public class PhotoAdappter extends ParentAdapter {
	/**
	 * When non-null, every method reads from this list instead of the album; it is assigned only
	 * in the constructor.
	 */
	private ArrayList<PhotoItem> gl_arr;
	private PhotoAibum aibum;

	/**
	 * @param context
	 * @param aibum
	 * @param gl_arr
	 */
	public PhotoAdappter(Activity context, PhotoAibum aibum, ArrayList<PhotoItem> gl_arr) {
		super(context);
		this.aibum = aibum;
		this.gl_arr = gl_arr;
	}

	@Override
	public int getCount() {
		return gl_arr == null ? aibum.getBitList().size() : gl_arr.size();
	}

	@Override
	public PhotoItem getItem(int position) {
		return gl_arr == null ? aibum.getBitList().get(position) : gl_arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridItem item;
		// New cells are built in code rather than inflated; a recycled view is cast straight to
		// PhotoGridItem because this adapter returns no other view type.
		if (convertView == null) {
			item = new PhotoGridItem(context);
			// A new cell fills its grid slot in both directions.
			item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		} else {
			item = (PhotoGridItem) convertView;
		}

		if (gl_arr == null) {
			String path = aibum.getBitList().get(position).getPath();
			// The tag holds the path last requested for this cell, so scrolling back to a cell
			// whose tag already equals path skips displayImage.
			if (item.getImageView().getTag() != null) {
				String org_path = (String) item.getImageView().getTag();
				if (!path.equals(org_path)) {
					mImageLoader.displayImage("file://" + path, item.getImageView(), options_img);
					item.getImageView().setTag(path);
				}
			} else {
				mImageLoader.displayImage("file://" + path, item.getImageView(), options_img);
				item.getImageView().setTag(path);
			}
			// Selection is reapplied on every bind so a reused cell shows this photo's state, not
			// the previous one's.
			item.setChecked(aibum.getBitList().get(position).isSelect());
		} else {
			// The explicit-list branch loads images the same way but sets no checked state.
			String path = gl_arr.get(position).getPath();
			if (item.getImageView().getTag() != null) {
				String org_path = (String) item.getImageView().getTag();
				if (!path.equals(org_path)) {
					mImageLoader.displayImage("file://" + path, item.getImageView(), options_img);
					item.getImageView().setTag(path);
				}
			} else {
				mImageLoader.displayImage("file://" + path, item.getImageView(), options_img);
				item.getImageView().setTag(path);
			}
		}

		return item;
	}

}
