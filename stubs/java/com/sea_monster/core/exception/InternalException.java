/*
 * Stand-in for the sea_monster library's InternalException (it came with the old RongCloud SDK), written for
 * stubs/: a checked exception that JSON parsers may declare.
 */
package com.sea_monster.core.exception;

public class InternalException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternalException(String message) {
		super(message);
	}
}
