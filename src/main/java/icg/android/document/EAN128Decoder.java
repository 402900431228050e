package icg.android.document;

import icg.android.database.models.document.productLocator.ProductLocatorResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a GS1-128 (EAN-128) code: a chain of application identifiers, each followed by its value.
 * Fixed length values follow each other directly; variable length ones end at the separator the
 * shop configured (or at the end of the code). What is read goes to a locator result: the GTIN as
 * EAN, the batch, the serial number, the expiry date, the product reference and the units.
 */
public class EAN128Decoder {

	private static final String DEFAULT_SEPARATOR = "\u001D";

	/** Null when the code is not a GS1-128 code with a GTIN. */
	public static ProductLocatorResult decodeEAN128(String code, String separator) {
		if (code == null)
			return null;
		String text = code.trim();
		if (text.startsWith("]C1"))
			text = text.substring(3);
		String groupSeparator = separator == null || separator.isEmpty() ? DEFAULT_SEPARATOR : separator;
		if (!text.startsWith("01") && !text.startsWith("02"))
			return null;

		ProductLocatorResult result = new ProductLocatorResult();
		int position = 0;
		try {
			while (position < text.length()) {
				if (text.startsWith(groupSeparator, position)) {
					position += groupSeparator.length();
					continue;
				}
				String ai2 = text.substring(position, Math.min(position + 2, text.length()));
				switch (ai2) {
					case "00":
						position = skipFixed(text, position + 2, 18);
						break;
					case "01":
					case "02":
						result.ean = text.substring(position + 2, position + 16);
						position += 16;
						break;
					case "10":
						position = readVariable(text, position + 2, groupSeparator, 20, value -> result.batch = value);
						break;
					case "21":
						position = readVariable(text, position + 2, groupSeparator, 20, value -> result.serialNumber = value);
						break;
					case "11":
					case "13":
					case "15":
						position = skipFixed(text, position + 2, 6);
						break;
					case "17":
						result.expirationDate = parseDate(text.substring(position + 2, position + 8));
						position += 8;
						break;
					case "24":
						if (text.startsWith("240", position)) {
							position = readVariable(text, position + 3, groupSeparator, 30, value -> result.reference = value);
							break;
						}
						return null;
					case "30":
					case "37":
						position = readVariable(text, position + 2, groupSeparator, 8, value -> result.units = new java.math.BigDecimal(value));
						break;
					default:
						// an identifier this reader doesn't know: the code can't be split further
						return result.ean == null ? null : result;
				}
			}
		} catch (IndexOutOfBoundsException | NumberFormatException | ParseException e) {
			return null;
		}
		return result.ean == null ? null : result;
	}

	private interface ValueReader {
		void read(String value);
	}

	private static int skipFixed(String text, int start, int length) {
		if (start + length > text.length())
			throw new IndexOutOfBoundsException();
		return start + length;
	}

	/** Reads up to the separator, or at most maxLength characters. */
	private static int readVariable(String text, int start, String separator, int maxLength, ValueReader reader) {
		int end = text.indexOf(separator, start);
		if (end < 0 || end - start > maxLength)
			end = Math.min(text.length(), start + maxLength);
		reader.read(text.substring(start, end));
		return end;
	}

	/** YYMMDD; day 00 is the last day of the month. */
	private static Date parseDate(String value) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd", Locale.ROOT);
		format.setLenient(true);
		if (value.endsWith("00")) {
			Date firstOfMonth = format.parse(value.substring(0, 4) + "01");
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			calendar.setTime(firstOfMonth);
			calendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
			return calendar.getTime();
		}
		return format.parse(value);
	}
}
