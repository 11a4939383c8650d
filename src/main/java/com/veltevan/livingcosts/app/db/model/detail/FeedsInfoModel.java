/*
 * A count plus a feeds list that starts as an empty ArrayList.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import java.util.ArrayList;
import java.util.List;

public class FeedsInfoModel {
	public int num;
	public List<String> feeds = new ArrayList<String>();
}
