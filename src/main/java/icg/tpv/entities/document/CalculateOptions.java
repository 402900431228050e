package icg.tpv.entities.document;

/**
 * Options of how a document's number is printed, stored with the document as one text of
 * "name=value" pairs separated by ";".
 */
public class CalculateOptions {

	private static final String LEFT_ZEROS = "useLeftZerosInReceiptNumber";
	private static final String DIGIT_COUNT = "digitCountInReceiptNumber";
	private static final String BOLETA_HONDURAS = "isBoletaHonduras";

	public boolean useLeftZerosInReceiptNumber;
	public int digitCountInReceiptNumber;
	public boolean isBoletaHonduras;

	public CalculateOptions() {
	}

	/**
	 * The options as the document stores them.
	 */
	public String getOptionsAsString() {
		return LEFT_ZEROS + "=" + useLeftZerosInReceiptNumber + ";" + DIGIT_COUNT + "=" + digitCountInReceiptNumber + ";" + BOLETA_HONDURAS + "=" + isBoletaHonduras;
	}

	/**
	 * Reads the options from the stored text; options missing from it keep their values.
	 */
	public void setOptionsFromString(String options) {
		if (options == null)
			return;
		for (String pair : options.split(";")) {
			int separator = pair.indexOf('=');
			if (separator <= 0)
				continue;
			String name = pair.substring(0, separator).trim();
			String value = pair.substring(separator + 1).trim();
			if (name.equals(LEFT_ZEROS))
				useLeftZerosInReceiptNumber = Boolean.parseBoolean(value);
			else if (name.equals(DIGIT_COUNT) && value.matches("\\d{1,9}"))
				digitCountInReceiptNumber = Integer.parseInt(value);
			else if (name.equals(BOLETA_HONDURAS))
				isBoletaHonduras = Boolean.parseBoolean(value);
		}
	}
}
