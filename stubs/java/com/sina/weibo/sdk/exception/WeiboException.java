/*
 * Stand-in for the Sina Weibo SDK's exception (sign-in service; plain stand-in in stubs/).
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
