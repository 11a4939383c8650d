/*
 * Shows a grid of local image files followed by an add tile while fewer than nine paths are held.
 * getCount returns paths.size() + 1 below nine and caps at 9. For example, 4 paths give 5 cells,
 * with position 4 as the add tile, and 9 paths give 9 image cells and no add tile. Each cell gets
 * its position as tag and the shared click listener, so the handler can compare the position with
 * the path count.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class ImageAdapter extends ParentAdapter {
	private List<String> paths;
	private OnClickListener click;

	public ImageAdapter(Activity c, List<String> paths,
			OnClickListener click) {
		super(c);
		this.paths = paths;
		this.click=click;
	}

	public int getCount() {
		return paths.size() < 9 ? paths.size() + 1 : 9;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Square cells one third of the screen width less 30 pixels; a 1080-pixel-wide screen
			// gives 330 by 330.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ConfigUtil.getScreenWidth(context) / 3 - 30,
					ConfigUtil.getScreenWidth(context) / 3 - 30));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setTag(position);
		imageView.setOnClickListener(click);
		// The add tile sits at position paths.size() only while under nine paths; with no paths
		// getCount is 1 and position 0 is the add tile.
		if ((position == paths.size() && paths.size() < 9)||paths.size() == 0) {
			imageView.setImageResource(R.drawable.add_btn_drawable);
		} else {
			mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(
					paths.get(position)), imageView, options_img);
		}
		return imageView;
	}

}
