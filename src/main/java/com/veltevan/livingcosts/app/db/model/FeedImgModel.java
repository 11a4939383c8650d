/*
 * Holds two int positions, item_p and img_p; the empty constructor leaves both at zero.
 */
package com.veltevan.livingcosts.app.db.model;

public class FeedImgModel {
	public int item_p;
	public int img_p;

	public FeedImgModel(int item_p, int img_p) {
		super();
		this.item_p = item_p;
		this.img_p = img_p;
	}

	public FeedImgModel() {
		super();
	}

}
