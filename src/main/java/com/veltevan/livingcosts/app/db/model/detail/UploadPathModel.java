/*
 * One url paired with a blur_url; both start empty.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class UploadPathModel {
	public String url = "";
	public String blur_url = "";//模糊的图片，用于私密和付费的图片
}
