package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/** The printer's font could not be used. */
public class FontErrorException extends CommonException {

	public FontErrorException() {
		super("printer font error");
	}
}
