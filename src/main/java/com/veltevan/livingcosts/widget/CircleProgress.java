/*
 * Draws a progress ring as a stroked arc inside the view's bounds. It starts at twelve o'clock and
 * sweeps clockwise by the stored percentage. setMainProgress clamps that percentage to 0–100 and
 * requests a redraw.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：在背景（播放/暂停按钮）外圈画出播放进度，进度为0~100
 */
public class CircleProgress extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		mPaint.setColor(0xFFE0508C);
	}

	/** 设置进度（百分比0~100） */
	public void setMainProgress(int percent) {
		mProgress = Math.max(0, Math.min(100, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke width keeps the line inside the view. A value of 25 sweeps
		// 90 degrees from -90, so the arc ends at three o'clock.
		float inset = mPaint.getStrokeWidth() / 2;
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
