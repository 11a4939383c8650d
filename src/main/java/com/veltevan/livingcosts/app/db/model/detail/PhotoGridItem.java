/*
 * Grid cell view that inflates its layout into itself and implements Checkable; its checked flag
 * and the visibility of its check mark always change together through setChecked.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltevan.livingcosts.R;

/**
 * 选图网格的一格：图片和选中标记
 */
public class PhotoGridItem extends RelativeLayout implements Checkable {
	private ImageView img;
	private View check_img;
	private boolean checked;

	public PhotoGridItem(Context context) {
		super(context);
		// Passing this as the root makes the inflated views children of this layout, which is why
		// findViewById works right after.
		LayoutInflater.from(context).inflate(R.layout.photoalbum_gridview_item, this);
		img = (ImageView) findViewById(R.id.img);
		check_img = findViewById(R.id.check_img);
		// Starts unchecked, so the mark is hidden before the cell is first bound.
		setChecked(false);
	}

	public ImageView getImageView() {
		return img;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		check_img.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
