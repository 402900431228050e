package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/** The battery is too low to print. */
public class LowPowerException extends CommonException {

	public LowPowerException() {
		super("battery too low to print");
	}
}
