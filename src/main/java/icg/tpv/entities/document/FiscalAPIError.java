package icg.tpv.entities.document;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A document the fiscal module rejected or warned about, as its answer lists it: the document
 * (serie and number), the state, the message, and the date and time it was sent.
 */
public class FiscalAPIError {

	private static final String[] DATE_TIME_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy" };

	public String serie;
	public int number;
	public int status;
	public String errorMessage;
	public Date date;
	public Time time;

	public FiscalAPIError() {
	}

	/**
	 * The day of a date and time text, null when the text is not a date.
	 */
	public Date parseDate(String text) {
		Date dateTime = parseDateTime(text);
		if (dateTime == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * The state as a number; texts that are not a number give 0.
	 */
	public int parseStatus(String text) {
		if (text == null || !text.trim().matches("-?\\d{1,9}"))
			return 0;
		return Integer.parseInt(text.trim());
	}

	/**
	 * The time of a date and time text, null when the text is not a date.
	 */
	public Time parseTime(String text) {
		Date dateTime = parseDateTime(text);
		if (dateTime == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTime);
		calendar.set(1970, Calendar.JANUARY, 1);
		return new Time(calendar.getTimeInMillis());
	}

	private static Date parseDateTime(String text) {
		if (text == null)
			return null;
		for (String format : DATE_TIME_FORMATS) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
			dateFormat.setLenient(false);
			try {
				return dateFormat.parse(text.trim());
			} catch (ParseException e) {
				continue;
			}
		}
		return null;
	}
}
