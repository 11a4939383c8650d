/*
 * BaseModel carrying a TypeModel list, null until assigned.
 */
package com.veltevan.livingcosts.app.db.model;

import com.veltevan.livingcosts.app.db.model.detail.TypeModel;

import java.util.List;

public class GetTypeModel extends BaseModel{
	public List<TypeModel> type_list;
}
