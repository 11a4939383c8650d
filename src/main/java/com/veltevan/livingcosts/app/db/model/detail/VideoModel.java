/*
 * A video authorization flag with video and picture URLs.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class VideoModel {
	public int is_auth;
	public String video_url = "";
	public String pho_url = "";

	/**
	 * Sets all three; the empty constructor keeps both URLs empty and is_auth at zero.
	 */
	public VideoModel(int is_auth, String video_url, String pho_url) {
		super();
		this.is_auth = is_auth;
		this.video_url = video_url;
		this.pho_url = pho_url;
	}

	public VideoModel() {
		super();
	}

}
