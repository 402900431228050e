/*
 * Stand-in for the native cash drawer driver of WizarPOS-type terminals (SUN9 and others), which
 * the SDK's CashDrawerDeviceImpl calls. On those terminals a native library drives the drawer
 * port; there is no such port here, so every call answers with the driver's "no device" error and
 * the SDK turns it into a DeviceException.
 */
package com.meltatia.jniinterface;

public class CashDrawerInterface {

	/** The driver's answer when the drawer port cannot be opened (no such device). */
	private static final int ERROR_NO_DEVICE = -19;

	public static int open() {
		return ERROR_NO_DEVICE;
	}

	public static int close() {
		return ERROR_NO_DEVICE;
	}

	public static int kickOut() {
		return ERROR_NO_DEVICE;
	}
}
