/*
 * A grid of square cells showing one page of an adapter's items. notifyDataSetChanged discards
 * every cell view and asks the adapter for the current page again; a long press marks a cell as
 * dragged, then dispatchTouchEvent moves it with the finger, and on release drop finds the cell
 * position under the finger and asks the adapter to move the item there before rebuilding. Cells
 * are the width divided by the column count and are placed row by row.
 */
package com.veltevan.livingcosts.widget.pageddragdropgrid;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltevan.livingcosts.activity.adapter.ExamplePagedDragDropGridAdapter;

/**
 * 分页的可拖动排序格子（照片墙）：每次显示当前页的格子，按适配器的行数、列数排成正方形格子；
 * 长按一个格子拖到另一个格子的位置松手，即由适配器把它移到那个位置，然后重建格子
 */
public class PagedDragDropGrid extends ViewGroup {
	private ExamplePagedDragDropGridAdapter adapter;
	private View.OnClickListener clickListener;
	private OnPageChangedListener pageChangedListener;
	private int currentPage;
	private int gap;// 格子之间的间距
	private View dragged;// 正在拖动的格子
	/**
	 * Position of the last ACTION_DOWN in this view's coordinates; the drag offset is measured
	 * from it.
	 */
	private float downX, downY;

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp inset on every side of each cell, so a cell's view is cell - 2 * gap square.
		gap = (int) (3 * context.getResources().getDisplayMetrics().density);
		// 拖动中的格子最后画，显示在其他格子上面
		setChildrenDrawingOrderEnabled(true);
	}

	public void initGrid() {
		currentPage = 0;
		adapter = null;
		// With a null adapter this only clears the grid.
		notifyDataSetChanged();
	}

	public void setAdapter(ExamplePagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	/** 点击格子时回调，参数为格子本身，其tag为对应的Item */
	public void setClickListener(View.OnClickListener l) {
		clickListener = l;
	}

	public void setOnPageChangedListener(OnPageChangedListener l) {
		pageChangedListener = l;
	}

	public int currentPage() {
		return currentPage;
	}

	public void restoreCurrentPage(int page) {
		if (page != currentPage) {
			currentPage = page;
			notifyDataSetChanged();
			// The listener gets currentPage after notifyDataSetChanged has clamped it to the
			// adapter's pages.
			if (pageChangedListener != null) {
				pageChangedListener.onPageChanged(this, currentPage);
			}
		}
	}

	/** 按适配器当前的数据重建当前页的格子 */
	public void notifyDataSetChanged() {
		// Clearing the drag first lets later touches dispatch normally again.
		if (dragged != null) {
			dragged.setAlpha(1f);
			dragged.setTranslationX(0);
			dragged.setTranslationY(0);
			dragged = null;
		}
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// Example: currentPage 3 with 2 pages becomes 1; with 0 pages min gives -1 and max lifts
		// it to 0.
		currentPage = Math.max(0, Math.min(currentPage, adapter.pageCount() - 1));
		int size = adapter.itemsInPage(currentPage).size();
		for (int i = 0; i < size; i++) {
			View cell = adapter.view(currentPage, i);
			// Every rebuilt cell gets the grid's own listeners, so click and long press survive
			// each rebuild.
			cell.setOnClickListener(cellClick);
			cell.setOnLongClickListener(cellLongClick);
			addView(cell);
		}
	}

	private final View.OnClickListener cellClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	};

	private final View.OnLongClickListener cellLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			dragged = v;
			v.setAlpha(0.7f);
			// 格子不再接收这次触摸，之后的移动由网格处理；外层ScrollView不得拦截
			long now = SystemClock.uptimeMillis();
			MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			// The cancel goes through ViewGroup's dispatch, not the override below, which with
			// dragged now set would treat it as a drag cancel and rebuild; this ends the touch
			// inside the cell.
			PagedDragDropGrid.super.dispatchTouchEvent(cancel);
			cancel.recycle();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			// Consuming the long press stops a click from following it.
			return true;
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The down position is kept even when not dragging, because a drag begins mid-gesture and
		// its offset counts from this down.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragged == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragged.setTranslationX(ev.getX() - downX);
			dragged.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			drop(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			notifyDataSetChanged();
			break;
		}
		// While dragging every event is consumed and none reaches the cells.
		return true;
	}

	/** 在(x, y)松手：落在另一个格子的位置上则移动过去 */
	private void drop(float x, float y) {
		int from = indexOfChild(dragged);
		// Example: width 300 with 3 columns gives 100 px cells; a drop at (150, 230) lands at col
		// 1, row 2, index 7.
		int cell = getWidth() / columns();
		int col = (int) (x / cell), row = (int) (y / cell);
		int to = row * columns() + col;
		// The sign checks matter because the int cast truncates toward zero, so x = -50 would give
		// column 0; a target past the page's cells or equal to the source leaves the order
		// unchanged.
		if (x >= 0 && y >= 0 && col < columns() && to < getChildCount() && to != from) {
			adapter.moveItem(currentPage, from, to);
		}
		// Rebuilding also restores the dragged cell when nothing moved.
		notifyDataSetChanged();
	}

	private int columns() {
		return adapter == null ? 1 : Math.max(1, adapter.columnCount());
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int d = dragged == null ? -1 : indexOfChild(dragged);
		if (d < 0) {
			return i;
		}
		// Draws the dragged child last and shifts the later ones down one slot; e.g. 4 children
		// with index 1 dragged give the order 0, 2, 3, 1.
		return i == childCount - 1 ? d : (i >= d ? i + 1 : i);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / columns();
		// Height is rows times the cell size; the only gaps between rows are the per-cell insets.
		int rows = adapter == null ? 0 : adapter.rowCount();
		// Clamped at 0 so a cell narrower than 2 * gap still yields a valid spec.
		int spec = MeasureSpec.makeMeasureSpec(Math.max(0, cell - 2 * gap), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		setMeasuredDimension(width, resolveSize(cell * rows, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l) / columns();
		for (int i = 0; i < getChildCount(); i++) {
			// Example: 3 columns, 100 px cells, gap 6: child 4 is placed at (106, 106).
			int x = (i % columns()) * cell + gap, y = (i / columns()) * cell + gap;
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
