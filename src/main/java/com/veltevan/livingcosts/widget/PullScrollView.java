/*
 * A ScrollView whose first child follows a downward drag at half speed while the view is scrolled
 * to the top, then springs back on release. mStartY holds where the pull is measured from and
 * mPull the current offset; a release with the offset at least mTurnDistance calls onTurn on the
 * hosting Activity, picked up in the constructor when the Context implements OnTurnListener.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 顶部可下拉拉伸的ScrollView：在顶部下拉时内容随手指下移，松开后回弹；
 * 下拉超过一定距离松开时回调所在Activity的OnTurnListener.onTurn()
 */
public class PullScrollView extends ScrollView {

	/** 下拉超过阈值松开时的回调，由所在的Activity实现 */
	public interface OnTurnListener {
		void onTurn();
	}

	private static final float DAMPING = 0.5f;// 内容移动距离与手指移动距离之比
	private OnTurnListener mOnTurnListener;
	private int mTurnDistance;
	/**
	 * -1 means no start point yet; down and other non-move actions set it, and so do moves that
	 * are not pulling.
	 */
	private float mStartY = -1;
	private int mPull;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof OnTurnListener) {
			mOnTurnListener = (OnTurnListener) context;
		}
		// This is 60 dp, e.g. 120 px at density 2, so with the 0.5 damping the finger must travel
		// 240 px.
		mTurnDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// Returning true keeps ScrollView from scrolling while the content is pulled, and
			// mStartY stays unchanged so the offset is always measured from the original touch
			// point.
			if (getScrollY() == 0 && mStartY >= 0 && y > mStartY) {
				mPull = (int) ((y - mStartY) * DAMPING);
				content.setTranslationY(mPull);
				return true;
			}
			if (mPull > 0) {
				mPull = 0;
				content.setTranslationY(0);
			}
			mStartY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel still resets the pull but never fires the callback.
			if (mPull >= mTurnDistance && mOnTurnListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mOnTurnListener.onTurn();
			}
			if (mPull > 0) {
				content.animate().translationY(0).setDuration(300);
			}
			mPull = 0;
			mStartY = -1;
			break;
		default:
			mStartY = ev.getY();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
