/*
 * Stand-in for the RongCloud IM SDK's AnnotationNotFoundException (stubs/, not the vendor's code).
 * Thrown by RongIMClient.registerMessageType when a message type cannot be used.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnnotationNotFoundException(String message) {
		super(message);
	}
}
