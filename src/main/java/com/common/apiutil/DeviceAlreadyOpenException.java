package com.common.apiutil;

/** The device was opened again while open. */
public class DeviceAlreadyOpenException extends CommonException {

	public DeviceAlreadyOpenException() {
		super("device already open");
	}
}
