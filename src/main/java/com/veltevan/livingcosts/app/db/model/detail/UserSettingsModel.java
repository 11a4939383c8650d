/*
 * Seven int settings flags, each zero until assigned.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class UserSettingsModel {
	public int pho;
	public int abountme;
	public int sms;
	public int huodong;
	public int mobile;
	public int top;
	public int fujin;
}
