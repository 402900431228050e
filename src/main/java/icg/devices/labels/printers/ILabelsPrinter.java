package icg.devices.labels.printers;

import icg.devices.connections.DeviceException;
import icg.tpv.entities.image.ImageInfo;

/**
 * A label printer: a label is started, given its content and ended, which prints it.
 */
public interface ILabelsPrinter {

	boolean isInitialized();

	void startLabel() throws DeviceException;

	/**
	 * Places an image at x, y dots on the label; lang is the shop's language for printers that
	 * take it.
	 */
	void printImage(ImageInfo image, int x, int y, String lang) throws DeviceException;

	void feedLabel() throws DeviceException;

	void endLabel() throws DeviceException;

	void close() throws DeviceException;
}
