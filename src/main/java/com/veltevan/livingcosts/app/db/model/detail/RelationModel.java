/*
 * Four int relation flags, each zero until assigned.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class RelationModel {
	public int isHf;
	public int isFollow;
	public int isHisBlack;
	public int isView;
}
