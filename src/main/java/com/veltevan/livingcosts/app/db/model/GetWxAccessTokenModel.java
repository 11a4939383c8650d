/*
 * Five string fields that all start empty; expires_in is a string, not a number.
 */
package com.veltevan.livingcosts.app.db.model;

public class GetWxAccessTokenModel extends BaseModel {
	public String access_token = "";
	public String expires_in = "";
	public String refresh_token = "";
	public String openid = "";
	public String scope = "";
}
