/*
 * Single-method callback that receives the clicked View from whatever handles the click.
 */
package com.veltevan.livingcosts.helper.intf;

import android.view.View;

public interface ClickAnimation {
	void onClick(View view);
}
