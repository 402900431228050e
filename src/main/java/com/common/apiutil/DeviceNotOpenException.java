package com.common.apiutil;

/** The device was used before it was opened. */
public class DeviceNotOpenException extends CommonException {

	public DeviceNotOpenException() {
		super("device not open");
	}
}
