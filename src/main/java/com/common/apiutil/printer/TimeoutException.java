package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/** The printer did not answer in time. */
public class TimeoutException extends CommonException {

	public TimeoutException() {
		super("printer timeout");
	}
}
