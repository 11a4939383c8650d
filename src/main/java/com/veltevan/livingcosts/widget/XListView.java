/*
 * A ListView with a stretchable header for pull-to-refresh and a footer for load-more.
 * onTouchEvent tracks raw Y between moves, grows the header's visible height or the footer's
 * bottom margin by finger travel divided by DAMPING, and on release decides whether to start a
 * refresh or a load, then springs the views back. mRefreshing and mLoading stay true until
 * stopRefresh or stopLoadMore is called, which keeps a pull from starting a second refresh and
 * startLoadMore from starting a second load.
 */
package com.veltevan.livingcosts.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 支持下拉刷新和上拉（或点击底部）加载更多的ListView
 */
public class XListView extends ListView {

	/** 刷新/加载回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Example: a 90 px finger move changes the header or footer by 50 px.
	 */
	private static final float DAMPING = 1.8f;// 手指移动距离与拉伸距离之比
	/**
	 * In raw pixels, not scaled by density.
	 */
	private static final int LOAD_MORE_DISTANCE = 50;// 上拉超过这个距离松开即加载更多
	private static final int SPRING_DURATION = 300;

	private XListViewHeader mHeader;
	private XListViewFooter mFooter;
	private IXListViewListener mListener;
	private boolean mRefreshEnabled = true;
	private boolean mLoadEnabled;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mFooterAdded;
	private float mLastY = -1;
	private ValueAnimator mHeaderAnim;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new XListViewHeader(context);
		addHeaderView(mHeader, null, false);
		mFooter = new XListViewFooter(context);
		// Load-more is off by default, so the footer content stays hidden until
		// setPullLoadEnable(true).
		mFooter.setContentVisible(false);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click passes the same guard as a pull, so it does nothing while load-more is
				// disabled or a load is running.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在所有列表项之后，只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnabled = enable;
		mHeader.setContentVisible(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnabled = enable;
		mFooter.setContentVisible(enable);
		// Enabling also clears the loading flag, so a load that never got stopLoadMore no longer
		// blocks further loads.
		if (enable) {
			mLoading = false;
			mFooter.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setState(XListViewHeader.STATE_NORMAL);
			// Nothing is refreshing any more, so the header collapses fully.
			springHeader(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	/** 代码触发刷新：头部显示为刷新中并回调onRefresh */
	public void onFresh() {
		if (mRefreshEnabled) {
			// Jumps to the top and opens the header to its full content height so the refreshing
			// state shows; startRefresh still runs when pull refresh is disabled, leaving the
			// header as it is.
			setSelection(0);
			springHeader(mHeader.getContentHeight());
		}
		startRefresh();
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeader.setState(XListViewHeader.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mLoadEnabled || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (mHeaderAnim != null) {
				// Cancelling a running spring lets the finger take over a header that is still
				// animating.
				mHeaderAnim.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means no down was seen, so the first move only sets the baseline and has dy 0.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, upward moves stay in this branch and shrink it, since its
			// visible height is above 0; the height is floored at 0.
			if (mRefreshEnabled && getFirstVisiblePosition() == 0 && (mHeader.getVisibleHeight() > 0 || dy > 0)) {
				// 在顶部下拉：拉伸头部
				mHeader.setVisibleHeight(mHeader.getVisibleHeight() + (int) (dy / DAMPING));
				if (!mRefreshing) {
					mHeader.setState(mHeader.getVisibleHeight() > mHeader.getContentHeight() ? XListViewHeader.STATE_READY
							: XListViewHeader.STATE_NORMAL);
				}
				// Keeps the header row pinned to the top while its height changes.
				setSelection(0);
			} else if (mLoadEnabled && getLastVisiblePosition() == getCount() - 1 && (mFooter.getBottomMargin() > 0 || dy < 0)) {
				// 在底部上拉：拉高底部
				mFooter.setBottomMargin(mFooter.getBottomMargin() - (int) (dy / DAMPING));
				if (!mLoading) {
					mFooter.setState(mFooter.getBottomMargin() > LOAD_MORE_DISTANCE ? XListViewFooter.STATE_READY
							: XListViewFooter.STATE_NORMAL);
				}
			}
			break;
		default:// 松开或取消
			mLastY = -1;
			if (mHeader.getVisibleHeight() > 0) {
				if (mRefreshEnabled && !mRefreshing && mHeader.getVisibleHeight() > mHeader.getContentHeight()) {
					startRefresh();
				}
				// While refreshing the header rests at full content height, otherwise it
				// collapses; e.g. released at 150 px with content height 100, a refresh starts and
				// the header springs to 100.
				springHeader(mRefreshing ? mHeader.getContentHeight() : 0);
			}
			if (mFooter.getBottomMargin() > 0) {
				// The footer uses a fixed 50 px threshold, and its margin always springs back to
				// 0, loading or not.
				if (mFooter.getBottomMargin() > LOAD_MORE_DISTANCE) {
					startLoadMore();
				}
				springFooter();
			}
			break;
		}
		// The list still gets every event, so normal scrolling continues alongside the pull.
		return super.onTouchEvent(ev);
	}

	/** 头部平滑变到指定高度：刷新中停在完整高度，否则收起 */
	private void springHeader(int to) {
		// Cancelling the previous spring keeps two animators from writing the height at once.
		if (mHeaderAnim != null) {
			mHeaderAnim.cancel();
		}
		mHeaderAnim = ValueAnimator.ofInt(mHeader.getVisibleHeight(), to).setDuration(SPRING_DURATION);
		mHeaderAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHeader.setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnim.start();
	}

	private void springFooter() {
		ValueAnimator anim = ValueAnimator.ofInt(mFooter.getBottomMargin(), 0).setDuration(SPRING_DURATION);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFooter.setBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		anim.start();
	}
}
