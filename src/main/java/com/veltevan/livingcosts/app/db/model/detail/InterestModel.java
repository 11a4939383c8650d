/*
 * Six string lists, one per interest kind; each stays null until assigned.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import java.util.ArrayList;

public class InterestModel {
	public ArrayList<String> cartoons;
	public ArrayList<String> movies;
	public ArrayList<String> musics;
	public ArrayList<String> travels;
	public ArrayList<String> foods;
	public ArrayList<String> sports;
}
