/*
 * Backs a drag-and-drop photo grid with a single page built from a copy of the caller's items.
 * Every change to that page (move, delete, add) ends with renumber, so each Item's position equals
 * its index in the list. view builds a fresh ImageView per cell, tagged with its Item, drawing the
 * add button for id -1 and loading any other drawable through the shared image loader.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.widget.pageddragdropgrid.PagedDragDropGrid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙（可拖动排序）的适配器：一页，最多 2 行 4 列；每格是显示图片的 ImageView，tag 为 Item
 */
public class ExamplePagedDragDropGridAdapter {
	private Activity context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Holds exactly one page after construction; pageCount and itemsInPage index into this list.
	 */
	public List<Page> pages = new ArrayList<Page>();

	public ExamplePagedDragDropGridAdapter(Activity context, PagedDragDropGrid gridview, List<Item> items) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		Page page = new Page();
		// A copy, so moves and deletes here never reorder or shrink the list the caller passed in.
		page.setItems(new ArrayList<Item>(items));
		pages.add(page);
		renumber(page.getItems());
	}

	public int pageCount() {
		return pages.size();
	}

	public List<Item> itemsInPage(int page) {
		return pages.get(page).getItems();
	}

	/**
	 * Two rows by four columns gives eight cells on the page.
	 */
	public int rowCount() {
		return 2;
	}

	public int columnCount() {
		return 4;
	}

	public View view(int page, int index) {
		Item item = itemsInPage(page).get(index);
		// Keeps position in step with the index the grid is drawing, in addition to renumber.
		item.position = index;
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setTag(item);
		if (item.getId() == -1) {// 添加按钮
			img.setImageResource(R.drawable.add_btn_drawable);
		} else {
			String path = item.getDrawable();
			// Absolute local paths get the file scheme; anything else, such as a network address,
			// goes to the loader unchanged.
			if (path != null && path.startsWith("/")) {
				path = ImageDownloader.Scheme.FILE.wrap(path);
			}
			mImageLoader.displayImage(path, img, options);
		}
		return img;
	}

	/**
	 * 页内拖动：把 from 位置的格移到 to
	 */
	public void moveItem(int page, int from, int to) {
		List<Item> items = itemsInPage(page);
		// Removing first and then inserting shifts the items in between: [A,B,C,D] with from 0 and
		// to 2 becomes [B,C,A,D].
		items.add(to, items.remove(from));
		renumber(items);
	}

	public void deleteItem(int page, int index) {
		List<Item> items = itemsInPage(page);
		items.remove(index);
		renumber(items);
	}

	public void addItem(int page, Item item) {
		List<Item> items = itemsInPage(page);
		items.add(item);
		renumber(items);
	}

	/**
	 * After this pass, positions run 0..size-1 in list order, which the grid and Item.position
	 * rely on.
	 */
	private void renumber(List<Item> items) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).position = i;
		}
	}

	public class Page {
		private List<Item> items = new ArrayList<Item>();

		public List<Item> getItems() {
			return items;
		}

		public void setItems(List<Item> items) {
			this.items = items;
		}
	}
}
