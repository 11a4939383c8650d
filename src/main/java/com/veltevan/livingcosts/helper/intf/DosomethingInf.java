/*
 * Single no-argument, no-result callback for passing an action to another object to run.
 */
package com.veltevan.livingcosts.helper.intf;

public interface DosomethingInf {
	void doSome();
}
