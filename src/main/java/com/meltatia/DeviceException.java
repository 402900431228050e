package com.meltatia;

/**
 * Failure of a call on one of the terminal's devices. The code says what went wrong: the values
 * below are the ones the SDK's devices throw, and the message carries it.
 */
public class DeviceException extends Exception {

	/** The call failed on the device; the message tells how. */
	public static final int GENERAL_EXCEPTION = -1;
	/** The device is not in a state that allows the call (not opened, or opened already). */
	public static final int ILLEGAL_STATE = -4;
	/** An argument of the call is out of range. */
	public static final int ILLEGAL_ARGUMENT = -7;

	public DeviceException(int code) {
		this(code, "device error");
	}

	public DeviceException(int code, String message) {
		super(message + " (code " + code + ")");
	}
}
