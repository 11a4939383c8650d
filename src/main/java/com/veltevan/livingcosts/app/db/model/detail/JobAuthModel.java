package com.veltevan.livingcosts.app.db.model.detail;

public class JobAuthModel {
	public String pho_url = "";//工牌
	public String content = "";//原因
	public int type;//0未申请，1待处理 2成功 3失败
	/**
	 * is_auth is held separately from the type status codes above.
	 */
	public int is_auth;
}
