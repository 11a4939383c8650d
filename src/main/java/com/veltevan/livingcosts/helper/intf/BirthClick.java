/*
 * Callback that hands a chosen birth year and month back as two strings.
 */
package com.veltevan.livingcosts.helper.intf;

/**
 * 回调接口，回传选中的生日
 * 
 */
public interface BirthClick {
	void onBirthClick(String year,String month);
}
