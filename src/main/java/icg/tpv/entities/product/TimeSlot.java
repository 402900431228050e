package icg.tpv.entities.product;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The time slots of products billed by time: a range of hours written as "10:00 - 11:30".
 */
public class TimeSlot {

	private static final Pattern TIME_SLOT = Pattern.compile("\\d{1,2}:\\d{2}\\s*-\\s*\\d{1,2}:\\d{2}");

	/**
	 * The time slot a size name holds, or the size name itself when it holds none.
	 */
	public static String getTimeSlotName(String sizeName) {
		if (sizeName == null)
			return "";
		String timeSlot = extractTimeSlotName(sizeName);
		return timeSlot.isEmpty() ? sizeName : timeSlot;
	}

	/**
	 * The first time slot written in a text, empty when there is none.
	 */
	public static String extractTimeSlotName(String text) {
		if (text == null)
			return "";
		Matcher matcher = TIME_SLOT.matcher(text);
		return matcher.find() ? matcher.group() : "";
	}
}
