/*
 * A record of nick_name, type and uin; the name starts empty.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class GiftModel {
	public String nick_name = "";
	public int type;
	public int uin;
}
