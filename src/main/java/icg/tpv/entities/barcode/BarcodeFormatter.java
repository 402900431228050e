package icg.tpv.entities.barcode;

/**
 * Edits the format of a scale barcode (after its prefix), one character a digit: the article
 * reference digits ('R'), the data digits, price ('P') or weight ('W'), digits read for nothing
 * ('X') and the check digit ('C') at the end. "RRRRRPPPPPC" is the common EAN-13 format.
 */
public class BarcodeFormatter {

	public static final char REFERENCE = 'R';
	public static final char PRICE = 'P';
	public static final char WEIGHT = 'W';
	public static final char OTHER = 'X';
	public static final char CONTROL = 'C';

	private char[] digits = new char[0];

	public BarcodeFormatter() {
	}

	/**
	 * Takes the format such as "RRRRRPPPPPC"; a null format is an empty one.
	 */
	public void loadFormat(String format) {
		digits = format == null ? new char[0] : format.toCharArray();
	}

	/**
	 * Makes the format that long, with the check digit last: digits added are read for nothing
	 * and digits beyond the length are dropped.
	 */
	public void setLength(int length) {
		char[] resized = new char[length];
		int dataLength = digits.length > 0 && digits[digits.length - 1] == CONTROL ? digits.length - 1 : digits.length;
		for (int i = 0; i < length - 1; i++)
			resized[i] = i < dataLength ? digits[i] : OTHER;
		if (length > 0)
			resized[length - 1] = CONTROL;
		digits = resized;
	}

	public int getLength() {
		return digits.length;
	}

	public char getDigitType(int index) {
		return digits[index];
	}

	/**
	 * What the digit at index is read as; the check digit stays as it is. Price and weight digits
	 * exclude each other: the data digits of the barcode all become the type given.
	 */
	public void setDigitType(int index, char type) {
		if (index < 0 || index >= digits.length || digits[index] == CONTROL)
			return;
		if (type == PRICE || type == WEIGHT) {
			for (int i = 0; i < digits.length; i++) {
				if (digits[i] == PRICE || digits[i] == WEIGHT)
					digits[i] = type;
			}
		}
		digits[index] = type;
	}

	/**
	 * The format of the current digits.
	 */
	public String format() {
		return new String(digits);
	}
}
