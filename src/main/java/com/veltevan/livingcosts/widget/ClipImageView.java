/*
 * Image view for choosing a square crop. The bitmap is first scaled to cover the square and
 * centred. After that, one finger drags and two fingers pinch-zoom by editing one image matrix,
 * and clip() renders the view and cuts out the square. The square's side is the width minus
 * ClipView.BORDERDISTANCE on each side, centred vertically, and placeImage and clip rely on that
 * same geometry.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪头像用的图片控件：单指拖动、双指缩放，clip()截取ClipView方框内的图像
 */
public class ClipImageView extends ImageView {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private final Matrix mMatrix = new Matrix();
	private final Matrix mSavedMatrix = new Matrix();
	private int mMode = NONE;
	private float mStartX, mStartY, mMidX, mMidY, mOldDist;
	private boolean mPlaced;// 图片是否已放到初始位置

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mPlaced = false;
		placeImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Placement is retried here while the view has no size yet. mPlaced stops later layouts
		// from undoing the user's panning and zooming.
		if (!mPlaced) {
			placeImage();
		}
	}

	/** 初始位置：图片缩放到刚好盖住裁剪框，并居中 */
	private void placeImage() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int side = w - 2 * ClipView.BORDERDISTANCE;
		// The larger of the two scales makes the shorter edge fill the square. A 1200×800 image
		// with side 600 gets max(0.5, 0.75) = 0.75 and becomes 900×600.
		float scale = Math.max((float) side / d.getIntrinsicWidth(), (float) side / d.getIntrinsicHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2, (h - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(mMatrix);
		mPlaced = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSavedMatrix.set(mMatrix);
			mStartX = event.getX();
			mStartY = event.getY();
			mMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			// Fingers less than 10 px apart start no zoom, so the later ratio never divides by a
			// near-zero distance.
			if (mOldDist > 10f) {
				mSavedMatrix.set(mMatrix);
				mMidX = (event.getX(0) + event.getX(1)) / 2;
				mMidY = (event.getY(0) + event.getY(1)) / 2;
				mMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				// Each move rebuilds the matrix from the one saved at touch-down, so offsets are
				// measured from the start of the gesture and don't accumulate.
				mMatrix.set(mSavedMatrix);
				mMatrix.postTranslate(event.getX() - mStartX, event.getY() - mStartY);
			} else if (mMode == ZOOM && event.getPointerCount() > 1) {
				float scale = spacing(event) / mOldDist;
				mMatrix.set(mSavedMatrix);
				mMatrix.postScale(scale, scale, mMidX, mMidY);
			}
			setImageMatrix(mMatrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			break;
		}
		return true;
	}

	private static float spacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** 截取ClipView方框内的图像：边长为宽度减去两侧边距，竖直居中 */
	public Bitmap clip() {
		int w = getWidth(), h = getHeight();
		Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		draw(new Canvas(full));
		int side = w - 2 * ClipView.BORDERDISTANCE;
		Bitmap clipped = Bitmap.createBitmap(full, ClipView.BORDERDISTANCE, (h - side) / 2, side, side);
		// createBitmap may return the source bitmap itself, and that one must not be recycled.
		if (clipped != full) {
			full.recycle();
		}
		return clipped;
	}
}
