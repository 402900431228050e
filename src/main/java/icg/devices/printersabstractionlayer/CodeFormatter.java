package icg.devices.printersabstractionlayer;

import icg.devices.printersabstractionlayer.Format.FormatCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the format codes stored with a receipt line (code names such as "BOLD,DOUBLE_WIDTH") into
 * the codes a PrinterManager takes.
 */
public class CodeFormatter {

	/**
	 * Unknown names are skipped; an empty or null text, or one with no known name, gives NORMAL.
	 */
	public static FormatCodes[] getFormatCodes(String formatCodes) {
		List<FormatCodes> codes = new ArrayList<>();
		if (formatCodes != null) {
			for (String name : formatCodes.split("[,;|\\s]+")) {
				if (name.isEmpty())
					continue;
				try {
					codes.add(FormatCodes.valueOf(name.trim().toUpperCase(java.util.Locale.ROOT)));
				} catch (IllegalArgumentException e) {
					// not a format code
				}
			}
		}
		if (codes.isEmpty())
			codes.add(FormatCodes.NORMAL);
		return codes.toArray(new FormatCodes[0]);
	}
}
