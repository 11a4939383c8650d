/*
 * One album as a folder name and its images; it is Serializable so it can travel whole in a
 * Bundle, which requires every PhotoItem to be Serializable too.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（图片目录）及其图片
 */
public class PhotoAibum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * getBitList returns this list directly, so callers add to it in place; it is never null.
	 */
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
