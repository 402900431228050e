package com.common.apiutil;

/**
 * Base of the exceptions the terminal SDK throws when a call on the terminal's service fails. The
 * subclasses name the cause; a plain CommonException is a failure the service did not name.
 */
public class CommonException extends Exception {

	public CommonException() {
		super("terminal service call failed");
	}

	protected CommonException(String message) {
		super(message);
	}
}
