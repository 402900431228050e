package com.common.apiutil;

/** The terminal's service does not support this call. */
public class NotSupportYetException extends CommonException {

	public NotSupportYetException() {
		super("not supported by this terminal");
	}
}
