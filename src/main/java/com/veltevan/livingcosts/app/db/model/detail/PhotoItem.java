/*
 * One image from the media store, holding its id, its file path and a selection flag that starts
 * false; it is Serializable so albums holding it can be put in a Bundle.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int photoID;
	private String path;
	/**
	 * Not transient, so the flag is carried along when the object is serialized.
	 */
	private boolean select;

	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
