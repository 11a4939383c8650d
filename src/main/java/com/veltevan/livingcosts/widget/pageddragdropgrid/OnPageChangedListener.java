/*
 * Callback that PagedDragDropGrid invokes with itself and the new page index after
 * restoreCurrentPage switches pages.
 */
package com.veltevan.livingcosts.widget.pageddragdropgrid;

/**
 * PagedDragDropGrid翻页回调
 */
public interface OnPageChangedListener {
	void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
