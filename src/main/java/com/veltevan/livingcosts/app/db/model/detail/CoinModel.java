/*
 * One coin record: type, froms, num and a long create_time.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class CoinModel {
	public int type;
	public int froms;
	public int num;
	public long create_time;
}
