/*
 * BaseModel plus a list of Integer ids, null until assigned.
 */
package com.veltevan.livingcosts.app.db.model;

import java.util.List;

public class UploadModel extends BaseModel {
	public List<Integer> ids;
}
