package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/** The printer is out of paper. */
public class NoPaperException extends CommonException {

	public NoPaperException() {
		super("printer out of paper");
	}
}
