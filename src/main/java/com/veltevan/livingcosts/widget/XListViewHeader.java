/*
 * Header for XListView. Its visible height is the height of the inflated container, which starts
 * at 0, so the header stays hidden until XListView sets a height during a pull or a spring.
 * getContentHeight gives the inner content's laid-out height, which XListView uses both as the
 * ready threshold and as the resting height while refreshing; setState switches arrow, progress
 * bar and hint.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevan.livingcosts.R;

/**
 * XListView的下拉刷新头部：可见高度随下拉变化，箭头/进度条/提示语随状态切换
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;// 下拉刷新
	public static final int STATE_READY = 1;// 松开刷新
	public static final int STATE_REFRESHING = 2;// 正在刷新

	/** 布局根，其高度即头部的可见高度 */
	private View mContainer;
	private View mContent;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mHint;
	private TextView mTime;
	/**
	 * -1 matches no state, so the constructor's setState(STATE_NORMAL) is not skipped by the
	 * duplicate check.
	 */
	private int mState = -1;

	public XListViewHeader(Context context) {
		super(context);
		mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		// Height 0 keeps the header hidden until a pull.
		addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mContent = findViewById(R.id.xlistview_header_content);
		mArrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		// 时间文本没有id，布局里用tag标记
		mTime = (TextView) findViewWithTag("xlistview_header_time");
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// XListView calls this on every move; skipping unchanged states keeps the arrow animation
		// from restarting each time.
		if (state == mState) {
			return;
		}
		mState = state;
		mArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow turns to 180 degrees when ready and back to 0 otherwise, over 180 ms.
		mArrow.animate().rotation(state == STATE_READY ? 180 : 0).setDuration(180);
		switch (state) {
		case STATE_READY:
			mHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
		// Heights driven negative by upward drags are clamped to 0.
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	/** 完整显示头部内容所需的高度 */
	public int getContentHeight() {
		// This is the laid-out height, 0 before the first layout.
		return mContent.getHeight();
	}

	/** 关闭下拉刷新时隐藏头部内容 */
	public void setContentVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the content's height, so getContentHeight still gives a
		// threshold.
		mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTime(String time) {
		mTime.setText(time);
	}
}
