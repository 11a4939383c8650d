/*
 * Sits in the detail package but extends BaseModel, adding order_id and price.
 */
package com.veltevan.livingcosts.app.db.model.detail;

import com.veltevan.livingcosts.app.db.model.BaseModel;

public class OrderModel extends BaseModel {
	public String order_id = "";
	public double price;
}
