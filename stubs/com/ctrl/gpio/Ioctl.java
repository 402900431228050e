/*
 * Stand-in for the T508A-Q terminal's native ioctl library, which routes the shared serial line to
 * its printer, customer display or magnetic card reader. Here it only records the last routing.
 */
package com.ctrl.gpio;

public class Ioctl {

	private static String routedTo = "";

	public static synchronized void convertPrinter() {
		routedTo = "PRINTER";
	}

	public static synchronized void convertLed() {
		routedTo = "LED";
	}

	public static synchronized void convertMagcard() {
		routedTo = "MAGCARD";
	}

}
