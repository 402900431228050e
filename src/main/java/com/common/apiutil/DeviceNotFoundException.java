package com.common.apiutil;

/** The terminal has no such device. */
public class DeviceNotFoundException extends CommonException {

	public DeviceNotFoundException() {
		super("device not found");
	}
}
