/*
 * Wraps ViewPager's touch interception so that an IllegalArgumentException thrown during a
 * multi-finger gesture is swallowed instead of crashing the screen.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：双指缩放图片时ViewPager拦截触摸会抛IllegalArgumentException，这里忽略它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the child page, so the zoom gesture carries on
			// there.
			return false;
		}
	}
}
