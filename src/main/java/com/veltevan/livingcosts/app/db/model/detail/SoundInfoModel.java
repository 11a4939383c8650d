/*
 * An audio url with an int time; the url starts empty.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class SoundInfoModel {
	public String url = "";
	public int time;
}
