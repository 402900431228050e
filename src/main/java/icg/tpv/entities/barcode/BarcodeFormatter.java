package icg.tpv.entities.barcode;

/**
 * Edits the format of a scale barcode (after its prefix): the article reference digits ('R'),
 * the data digits, price ('P') or weight ('W'), and the check digit ('C') at the end.
 */
public class BarcodeFormatter {

	public int referenceDigits;
	public int dataDigits;
	public boolean isWeight;

	public BarcodeFormatter() {
	}

	/**
	 * Takes the digits of each part from a format such as "RRRRRPPPPPC".
	 */
	public void loadFormat(String format) {
		referenceDigits = 0;
		dataDigits = 0;
		isWeight = false;
		if (format == null)
			return;
		for (char c : format.toCharArray()) {
			if (c == 'R')
				referenceDigits++;
			else if (c == 'P')
				dataDigits++;
			else if (c == 'W') {
				dataDigits++;
				isWeight = true;
			}
		}
	}

	/**
	 * The format of the current parts: the reference digits, the data digits and the check digit.
	 */
	public String format() {
		StringBuilder format = new StringBuilder();
		for (int i = 0; i < referenceDigits; i++)
			format.append('R');
		for (int i = 0; i < dataDigits; i++)
			format.append(isWeight ? 'W' : 'P');
		format.append('C');
		return format.toString();
	}
}
