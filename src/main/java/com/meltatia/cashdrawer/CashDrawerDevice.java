package com.meltatia.cashdrawer;

import com.meltatia.DeviceException;

/**
 * The terminal's cash drawer port. Open it, kick the drawer out, close it again.
 */
public interface CashDrawerDevice {

	/** Opens the default drawer port. */
	void open() throws DeviceException;

	/** Opens the drawer port with the given id; the terminal has only the default one, 0. */
	void open(int id) throws DeviceException;

	void close() throws DeviceException;

	/** Cancels a pending request. */
	void cancelRequest() throws DeviceException;

	/** Sends the pulse that opens the drawer. */
	void kickOut() throws DeviceException;

	/** Status of the drawer. */
	int queryStatus() throws DeviceException;
}
