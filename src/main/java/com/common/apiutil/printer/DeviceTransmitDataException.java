package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/** Sending the data to the printer failed. */
public class DeviceTransmitDataException extends CommonException {

	public DeviceTransmitDataException() {
		super("data transmission to the printer failed");
	}
}
