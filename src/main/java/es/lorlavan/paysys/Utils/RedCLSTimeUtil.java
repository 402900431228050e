package es.lorlavan.paysys.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates in the formats the acquirer's services ask for. The format is chosen when the object
 * is built: {@link #FORMAT_UTC_TIMESTAMP} (0) the UTC time of the SSM petitions,
 * {@link #FORMAT_OPERATION_DATE} (1) the date of an operation, any other the local time of
 * the iTPVPC messages.
 */
public class RedCLSTimeUtil {

	public static final int FORMAT_UTC_TIMESTAMP = 0;
	public static final int FORMAT_OPERATION_DATE = 1;

	private final int format;

	public RedCLSTimeUtil(int format) {
		this.format = format;
	}

	/**
	 * The present time in this object's format. Callers loop while it is null; this clock
	 * always answers.
	 */
	public String getFormattedDate() {
		SimpleDateFormat dateFormat;
		if (format == FORMAT_UTC_TIMESTAMP) {
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		} else if (format == FORMAT_OPERATION_DATE) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		} else {
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		}
		return dateFormat.format(new Date());
	}

	/** Four-digit year of the date. */
	public static String getAnoTimestamp(Date date) {
		return String.format(Locale.US, "%04d", field(date, Calendar.YEAR));
	}

	/** Two-digit month of the date, "01" for January. */
	public static String getMesTimestamp(Date date) {
		return String.format(Locale.US, "%02d", field(date, Calendar.MONTH) + 1);
	}

	/** Two-digit day of the month of the date. */
	public static String getDiaTimestamp(Date date) {
		return String.format(Locale.US, "%02d", field(date, Calendar.DAY_OF_MONTH));
	}

	/** Time of the date as "HH.mm.ss", the way the queries write it. */
	public static String getHoraTimestamp(Date date) {
		return String.format(Locale.US, "%02d.%02d.%02d", field(date, Calendar.HOUR_OF_DAY),
				field(date, Calendar.MINUTE), field(date, Calendar.SECOND));
	}

	private static int field(Date date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}
}
