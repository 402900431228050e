package icg.android.erp.utils;

import android.content.Context;

import icg.android.erp.classes.company.Company;
import icg.android.erp.classes.metrics.Metric;
import icg.android.erp.classes.views.Column;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Turns the values a query answers with (numbers with a dot decimal, dates as the server stores
 * them, "true"/"false") into the text a dashboard shows, with the company's separators.
 */
public class Formatter {

	/**
	 * A column's value, formatted by the column's type, or by its metric's number format for metric
	 * columns. compact drops the time of date-times and the thousands grouping (for printed
	 * tickets).
	 */
	public static String getFormattedValue(String value, Column column, Context context, boolean compact) {
		String type = column == null ? "String" : column.getType();
		if (column != null && column.getMetricId() > 0) {
			Metric metric = column.getMetric();
			if (metric != null)
				type = metric.getNumberFormat();
		}
		return getFormattedValue(value, type, context, compact, false);
	}

	/**
	 * A value formatted by its type name. With multipleValues the value may hold several values
	 * separated by commas (as filter conditions keep them), and each one is formatted. Null and the
	 * literal "null" give an empty text; a value that does not fit its type is returned as it is.
	 */
	public static String getFormattedValue(String value, String type, Context context, boolean compact, boolean multipleValues) {
		if (value == null || value.equals("null"))
			return "";

		if (multipleValues && value.contains(",") && isNumericType(type) == false) {
			StringBuilder builder = new StringBuilder();
			for (String part : value.split(",")) {
				if (builder.length() > 0)
					builder.append(", ");
				builder.append(format(part.trim(), type, context, compact));
			}
			return builder.toString();
		}
		return format(value, type, context, compact);
	}

	/**
	 * A number as typed by the user back to the plain form the server takes: no thousands
	 * separators, a dot decimal, no percent sign or spaces. "1.234,5 %" becomes "1234.5" with a comma
	 * decimal.
	 */
	public static String getCleanNumber(String value) {
		if (value == null)
			return "";
		String clean = value.replace("%", "").replace(" ", "").replace("\u00a0", "");
		String decimalSeparator = getDecimalSeparator();
		String thousandsSeparator = getThousandsSeparator();
		if (!thousandsSeparator.isEmpty() && !thousandsSeparator.equals(decimalSeparator))
			clean = clean.replace(thousandsSeparator, "");
		if (!decimalSeparator.equals("."))
			clean = clean.replace(decimalSeparator, ".");
		return clean;
	}

	private static String format(String value, String type, Context context, boolean compact) {
		if (type == null)
			return value;

		switch (type) {
			case "Boolean":
				if (value.equalsIgnoreCase("true"))
					return MsgCloud.getMessage("Yes");
				if (value.equalsIgnoreCase("false"))
					return MsgCloud.getMessage("No");
				return value;

			case "Date":
			case "Datetime": {
				Calendar date = Utils.getDateFromDB(value, context);
				if (date == null)
					return value;
				boolean withTime = type.equals("Datetime") && !compact;
				return DateUtils.getDateAsString(date.getTime(), Utils.dateFormatLocalizable(MsgCloud.getLanguageId(), withTime));
			}

			case "Integer":
				return formatNumber(value, 0, !compact);

			case "Amount":
				return formatNumber(value, Company.current != null ? Company.current.getAmountDecimals() : 2, !compact);

			case "Unit":
				return formatNumber(value, 3, !compact);

			case "BigDecimal":
			case "Float":
				return formatNumber(value, 2, !compact);

			case "Percentage":
				return isNumber(value) ? formatNumber(value, 2, !compact) + " %" : value;

			default:
				return value;
		}
	}

	private static boolean isNumericType(String type) {
		return type != null && (type.equals("Integer") || type.equals("Amount") || type.equals("Unit")
				|| type.equals("BigDecimal") || type.equals("Float") || type.equals("Percentage"));
	}

	private static boolean isNumber(String value) {
		try {
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String formatNumber(String value, int decimals, boolean grouping) {
		BigDecimal number;
		try {
			number = new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return value;
		}

		String plain = number.setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
		boolean negative = plain.startsWith("-");
		if (negative)
			plain = plain.substring(1);

		String integerPart = plain;
		String decimalPart = "";
		int dot = plain.indexOf('.');
		if (dot >= 0) {
			integerPart = plain.substring(0, dot);
			decimalPart = plain.substring(dot + 1);
		}

		StringBuilder builder = new StringBuilder();
		String thousandsSeparator = getThousandsSeparator();
		for (int i = 0; i < integerPart.length(); i++) {
			if (grouping && i > 0 && (integerPart.length() - i) % 3 == 0)
				builder.append(thousandsSeparator);
			builder.append(integerPart.charAt(i));
		}
		if (!decimalPart.isEmpty())
			builder.append(getDecimalSeparator()).append(decimalPart);

		return negative ? "-" + builder : builder.toString();
	}

	private static String getDecimalSeparator() {
		return Company.current != null ? Company.current.getDecimalSeparator() : ".";
	}

	private static String getThousandsSeparator() {
		return Company.current != null ? Company.current.getThousandsSeparator() : ",";
	}
}
