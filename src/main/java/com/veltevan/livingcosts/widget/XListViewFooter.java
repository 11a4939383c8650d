/*
 * Footer for XListView: setState swaps between the hint text and a progress bar, and the pull
 * distance is kept as the bottom margin of the inflated content view, which XListView reads and
 * writes on every move.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevan.livingcosts.R;

/**
 * XListView的加载更多底部：上拉时底边距增大，松开或点击后显示进度条
 */
public class XListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;// 查看更多
	public static final int STATE_READY = 1;// 松开载入更多
	public static final int STATE_LOADING = 2;// 正在加载

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHint;

	public XListViewFooter(Context context) {
		super(context);
		// Inflated with this as parent but not attached, so the content gets
		// LinearLayout.LayoutParams, which the margin methods cast to.
		addView(LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false));
		mContent = findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		// In the loading state the hint keeps the normal text but is hidden.
		mHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	public void setBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		// Clamped at 0 so a drag back down cannot make the margin negative.
		lp.bottomMargin = Math.max(0, margin);
		mContent.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	/** 关闭加载更多时整个底部高度为0 */
	public void setContentVisible(boolean visible) {
		// GONE collapses the content, so the footer takes no height and offers nothing to tap.
		mContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
