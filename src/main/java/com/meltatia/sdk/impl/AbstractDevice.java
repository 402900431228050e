package com.meltatia.sdk.impl;

import com.meltatia.DeviceException;

/**
 * What every device of the SDK shares: whether it is open, the id it was opened with, the state
 * and argument checks made before each call, and the turning of a failed native result into a
 * DeviceException.
 */
public abstract class AbstractDevice {

	/** The terminal has one device of each kind, with this id. */
	private static final int DEFAULT_ID = 0;

	protected boolean isOpened = false;
	protected int currentID = DEFAULT_ID;

	/** Throws when the device has not been opened. */
	protected void checkNotOpened() throws DeviceException {
		if (!isOpened) {
			throw new DeviceException(DeviceException.ILLEGAL_STATE, "device not opened");
		}
	}

	/** Throws when the device is open already. */
	protected void checkOpened() throws DeviceException {
		if (isOpened) {
			throw new DeviceException(DeviceException.ILLEGAL_STATE, "device already opened");
		}
	}

	protected void checkDefaultID(int id) throws DeviceException {
		if (id != DEFAULT_ID) {
			throw new DeviceException(DeviceException.ILLEGAL_ARGUMENT, "no device with id " + id);
		}
	}

	/** Always throws: a negative result of a native call becomes a DeviceException carrying it. */
	protected void throwsExceptionByErrorResult(int result) throws DeviceException {
		throw new DeviceException(DeviceException.GENERAL_EXCEPTION, "Operation error! Error code = " + result);
	}

	/** Waits on this device until notified or until the timeout, in milliseconds, runs out. */
	protected void waitUntilNotifyOrTimeout(int timeout) {
		synchronized (this) {
			try {
				wait(timeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
