package icg.devices.printersabstractionlayer;

import icg.devices.printersabstractionlayer.Format.FormatCodes;

/**
 * A segment of a buffered row: the columns it covers (start to end) and the codes sent before its
 * text.
 */
public class FormatedSubString {

	private final FormatCodes[] format;
	private final int start;
	private int end;

	public FormatedSubString(FormatCodes[] format, int start, int end) {
		this.format = format;
		this.start = start;
		this.end = end;
	}

	public FormatCodes[] getFormat() {
		return format;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
