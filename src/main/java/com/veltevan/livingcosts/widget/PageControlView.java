/*
 * Draws a row of round page dots: generatePageControl throws away the old dots and builds count
 * new ones each call, with the dot at currentPage opaque white and the rest translucent grey.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 图片轮播的页码圆点：count个圆点，当前页为白色，其余为半透明灰色
 */
public class PageControlView extends LinearLayout {
	/** 圆点个数，调用generatePageControl前设置 */
	public int count;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 重建圆点并高亮当前页 */
	public void generatePageControl(int currentPage) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		// Sizes scale with screen density: at density 2 a dot is 14 px wide with 6 px on each
		// side.
		int size = (int) (7 * density), margin = (int) (3 * density);
		// A count of 0 builds no dots, and a currentPage outside 0..count-1 leaves every dot grey.
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == currentPage ? 0xFFFFFFFF : 0x99888888);
			View v = new View(getContext());
			v.setBackgroundDrawable(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			addView(v, lp);
		}
	}
}
