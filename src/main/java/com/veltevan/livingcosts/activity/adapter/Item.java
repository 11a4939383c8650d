/*
 * One cell of the photo grid: an id, a name, an image address, and a position that
 * ExamplePagedDragDropGridAdapter keeps up to date.
 */
package com.veltevan.livingcosts.activity.adapter;

/**
 * 照片墙的一格：id -1 为“添加”，-2 为本地未上传，>0 为服务器照片 id；drawable 为图片地址或本地路径
 */
public class Item {
	private int id;
	private String name;
	private String drawable;
	/** 在所在页中的当前位置，由适配器维护 */
	public int position;

	public Item(int id, String name, String drawable) {
		this.id = id;
		this.name = name;
		this.drawable = drawable;
	}

	public int getId() {
		return id;
	}

	/**
	 * A changed id takes effect the next time a view is built for the cell; id -1 is drawn as the
	 * add button.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getDrawable() {
		return drawable;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}
}
