package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/** The printer found no black mark on the paper to align to. */
public class BlackBlockNotFoundException extends CommonException {

	public BlackBlockNotFoundException() {
		super("black mark not found");
	}
}
