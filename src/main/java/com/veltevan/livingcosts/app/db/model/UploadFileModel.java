/*
 * Holds an UploadPathModel list and a separate org.json JSONArray; both start null.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.UploadPathModel;

import java.util.List;

import org.json.JSONArray;

public class UploadFileModel extends BaseModel {
	public List<UploadPathModel> upload_list;
	public JSONArray json_array;
}
