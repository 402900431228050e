package com.common.apiutil;

/** The service method could not be reached (missing or not accessible) or failed inside the service. */
public class InternalErrorException extends CommonException {

	public InternalErrorException() {
		super("internal error of the terminal service");
	}
}
