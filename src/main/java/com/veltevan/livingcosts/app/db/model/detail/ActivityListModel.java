/*
 * Content text, two type ints and start and end times stored as longs.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class ActivityListModel {
	public String content = "";
	public int atype;
	public int ctype;
	public long startTime;
	public long endTime;
}
