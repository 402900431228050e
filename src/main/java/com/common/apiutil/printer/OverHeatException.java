package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/** The print head is overheated. */
public class OverHeatException extends CommonException {

	public OverHeatException() {
		super("printer overheated");
	}
}
