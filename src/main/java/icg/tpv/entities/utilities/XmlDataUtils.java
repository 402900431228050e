package icg.tpv.entities.utilities;

import icg.tpv.entities.serializable.ESerializationError;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The text forms that dates, times, uuids and images take in the XML bodies of the cloud
 * services. The entities keep these values in fields without annotation and copy them to and from
 * annotated string fields before writing and after reading (@Persist and @Commit):
 * dates as "yyyy-MM-dd", times as "HH:mm:ss", date-times as "yyyy-MM-dd HH:mm:ss", uuids in
 * their 36 character form and images in Base64. A null value travels as a null string, and a
 * null or empty string reads back as null.
 */
public class XmlDataUtils {

    private static final String DATE_MASK = "yyyy-MM-dd";
    private static final String TIME_MASK = "HH:mm:ss";
    private static final String DATE_TIME_MASK = "yyyy-MM-dd HH:mm:ss";

    public static String getCodedDate(Date date) {
        return date == null ? null : format(DATE_MASK, date);
    }

    public static String getCodedTime(Date time) {
        return time == null ? null : format(TIME_MASK, time);
    }

    public static String getCodedDateTime(Date dateTime) {
        return dateTime == null ? null : format(DATE_TIME_MASK, dateTime);
    }

    /**
     * The day of the date at the time of day of the time, as a date-time; midnight without a
     * time, null without a date.
     */
    public static String getCodedDateTime(Date date, Date time) {
        if (date == null)
            return null;
        return format(DATE_MASK, date) + " " + (time == null ? "00:00:00" : format(TIME_MASK, time));
    }

    public static String getCodedUUID(UUID uuid) {
        return uuid == null ? null : uuid.toString();
    }

    public static String getCodedImage(byte[] image) {
        return image == null ? null : java.util.Base64.getEncoder().encodeToString(image);
    }

    public static java.sql.Date getDate(String coded) throws ESerializationError {
        Date date = parse(DATE_MASK, coded);
        return date == null ? null : new java.sql.Date(date.getTime());
    }

    public static Time getTime(String coded) throws ESerializationError {
        Date time = parse(TIME_MASK, coded);
        return time == null ? null : new Time(time.getTime());
    }

    public static Timestamp getDateTime(String coded) throws ESerializationError {
        Date dateTime = parse(DATE_TIME_MASK, coded);
        return dateTime == null ? null : new Timestamp(dateTime.getTime());
    }

    public static UUID getUUID(String coded) throws ESerializationError {
        if (coded == null || coded.trim().isEmpty())
            return null;
        try {
            return UUID.fromString(coded.trim());
        } catch (IllegalArgumentException e) {
            throw new ESerializationError("Wrong uuid: " + coded);
        }
    }

    public static byte[] getImage(String coded) throws ESerializationError {
        if (coded == null || coded.trim().isEmpty())
            return null;
        try {
            return java.util.Base64.getMimeDecoder().decode(coded.trim());
        } catch (IllegalArgumentException e) {
            throw new ESerializationError("Wrong image data");
        }
    }

    private static String format(String mask, Date date) {
        return new SimpleDateFormat(mask, Locale.US).format(date);
    }

    private static Date parse(String mask, String coded) throws ESerializationError {
        if (coded == null || coded.trim().isEmpty())
            return null;
        SimpleDateFormat format = new SimpleDateFormat(mask, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(coded.trim());
        } catch (ParseException e) {
            throw new ESerializationError("Wrong date or time: " + coded);
        }
    }
}
