/*
 * Stand-in for the terminal maker's GPIO control library, which switches the power lines of the
 * built-in printer and customer display and routes their shared serial port. There are no such
 * lines here: the calls record the requested state and switch nothing.
 */
package hiopos_serialport_api;

import java.util.HashMap;
import java.util.Map;

public class GpioControl {

	private static final Map<String, Boolean> lines = new HashMap<>();
	private static String routedTo = "";

	public static synchronized void activate(String line, boolean on) {
		lines.put(line.trim(), on);
	}

	public static synchronized void activatePrinter() {
		activate("PRINTER_CTL", true);
	}

	public static synchronized void convertPrinter() {
		routedTo = "PRINTER";
	}

	public static synchronized void convertLed() {
		routedTo = "LED";
	}

}
