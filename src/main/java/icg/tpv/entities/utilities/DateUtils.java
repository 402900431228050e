/*
 * Static helpers that build, compare, shift and format java.util.Date, java.sql.Time and
 * java.sql.Timestamp values through Calendar and SimpleDateFormat, with a few java.time
 * conversions at the end. The one piece of shared state is countryISO, set by setCountryISO.
 * isFormat12h checks that code against a fixed country list, and many formatting and parsing
 * methods then pick either a month-first, AM/PM mask or a day-first, 24-hour mask, so
 * setCountryISO should run before those methods are used. Locale-aware text goes through
 * getDateAsString, which builds a Locale from the MsgCloud language id via LanguageUtils when that
 * id is positive. Day and month names come from MsgCloud messages. Nearly every method creates its
 * own Calendar in the default time zone, and many zero the time fields to work with whole days.
 */
package icg.tpv.entities.utilities;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.localization.LanguageUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /**
     * Country code read by isFormat12h(), getDateAsString12h, getLanguageDateAsString,
     * string12hToDate, get12HTimeMask, getMask and getDateFromStringFormatted12h; it changes only
     * through setCountryISO, and every caller in the process sees the change.
     */
    private static String countryISO = "";
    /**
     * Built once when the class loads, through the six-argument getTime, which subtracts one from
     * the month, so 12 becomes December; milliseconds are not cleared there, so the value carries
     * the millisecond at which the class was loaded.
     */
    public static Date MAXIMUM_DATE = getTime(9999, 12, 31, 23, 59, 59);

    /**
     * This and the next two methods differ only in the DateFormat style passed to
     * getDateAsString(Date, int), so the text follows the MsgCloud language locale when one is
     * set.
     */
    public static String getDateShortAsString(Date date){
        if (date == null)
            return "";

        return getDateAsString(date, DateFormat.SHORT);
    }

    public static String getDateAsString(Date date){
        if (date == null)
            return "";

        return getDateAsString(date, DateFormat.MEDIUM);
    }

    public static String getDateFullAsString(Date date){
        if (date == null)
            return "";

        return getDateAsString(date, DateFormat.FULL);
    }

    public static String getDateNewStyleAsString(Date date){
        if (date == null)
            return "";

        // The FULL style text is cut at each comma and only the part before the first comma is
        // kept; when the text has no comma, s[0] is the whole string.
        String[] s = getDateAsString(date, DateFormat.FULL).split(",");
        // This formatter uses the default locale, not the MsgCloud language, so the leading part
        // and the appended medium date can come from different locales.
        DateFormat dateFormatter = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        // The kept part is rewritten with its first character in upper case and the rest in lower
        // case, then a space and the medium date are appended.
        return s[0].toUpperCase().charAt(0) + s[0].substring(1).toLowerCase() + " " + dateFormatter.format(date);
    }

    /**
     * Expects slash-separated day, month and year text; null yields an empty string rather than an
     * exception.
     */
    public static String getDateFromString(String date) {
        if (date == null) {
            return "";
        }

        // Fewer than three slash parts, or a month part that is not an integer, makes the next
        // line throw.
        String[] date_array = date.split("/");
        // For "05/03/yyyy" the result is "05 " plus the first three letters of the March message
        // in lower case, then ". " and the year part as written. A month outside 1 to 12 gets an
        // empty name from getMonthStr, and substring(0, 3) then throws.
        return date_array[0] + " " + getMonthStr(Integer.parseInt(date_array[1])).toLowerCase().substring(0, 3) + ". " + date_array[2];
    }

    /**
     * The mask has three spaces between month and hour; formatting goes through getDateAsString,
     * so the month abbreviation follows the MsgCloud language locale.
     */
    public static String getDateTimeAsString(Date date){
        if (date == null)
            return "";

        return getDateAsString(date, "dd MMM   HH:mm");
    }

    public static String getDateTimeCompleteAsString(Date date){
        if (date == null)
            return "";

        return getDateAsString(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Uses the default locale and the caller's mask as given; a mask that is not a valid pattern
     * makes SimpleDateFormat throw.
     */
    public static String getTimeAsString(Date date, String mask){
        if (date == null)
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat(mask);
        return sdf.format(date);
    }
    /**
     * Takes "HH:mm" text, possibly followed by seconds, and returns it unchanged unless the
     * current country uses 12-hour time.
     */
    public static String getHourFormatted(String localizedHour){
        // Anything past five characters is dropped first, so "13:05:30" becomes "13:05" before
        // conversion.
        if (localizedHour.length() > 5)
            localizedHour = localizedHour.substring(0,5);
        if (isFormat12h()){
            // Hour and minutes are split at the first colon; input without a colon makes indexOf
            // return -1 and substring throw.
            String hour = localizedHour.substring(0, localizedHour.indexOf(":"));
            String minutes = localizedHour.substring(localizedHour.indexOf(":") + 1);
            int hourNumber = Integer.parseInt(hour);
            // Hours from 13 up lose 12 and get PM, e.g. "13:05" becomes "01:05 PM", and noon stays
            // 12 PM; earlier hours keep their digits and get AM, e.g. "09:40 AM", and midnight
            // becomes 12 AM.
            if(hourNumber >= 12){
                // Passing false makes getHourIn12H turn 12 into 12, so noon shows as "12:xx PM".
                int newhour = getHourIn12H(hourNumber, false);
                hour = newhour < 10 ? "0" + newhour : String.valueOf(newhour);
                minutes = minutes+" PM";
            }else{
                if (hourNumber == 0)
                    hour = "12";
                minutes = minutes+" AM";
            }
            localizedHour = hour+":"+minutes;
        }
        return localizedHour;
    }

    /**
     * Today at local midnight; every time field down to the millisecond is cleared, so the result
     * matches getDateWithoutTime(new Date()).
     */
    public static Date getCurrentDate(){
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTime();
    }

    public static Date getCurrentDateTime() {
        Calendar currentDate = Calendar.getInstance();
        return currentDate.getTime();
    }

    /**
     * Keeps the calendar day of the argument and replaces its time of day, milliseconds included,
     * with the current time.
     */
    public static Date getDateUsingRupture(Date date) {
        Calendar timeCalendar = Calendar.getInstance();
        Calendar todayCalendar = Calendar.getInstance();

        timeCalendar.setTime(date);
        timeCalendar.set(Calendar.HOUR_OF_DAY, todayCalendar.get(Calendar.HOUR_OF_DAY));
        timeCalendar.set(Calendar.MINUTE, todayCalendar.get(Calendar.MINUTE));
        timeCalendar.set(Calendar.SECOND, todayCalendar.get(Calendar.SECOND));
        timeCalendar.set(Calendar.MILLISECOND, todayCalendar.get(Calendar.MILLISECOND));

        return timeCalendar.getTime();
    }

    /**
     * Yesterday at local midnight; the day is subtracted before the time fields are cleared.
     */
    public static Date getPreviousDate() {
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.DATE, -1);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTime();
    }

    /**
     * True only when the instant falls before today's local midnight; any time today counts as not
     * previous. A null date throws.
     */
    public static boolean isPreviousDate(Date date){
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return date.before(currentDate.getTime());
    }

    /**
     * Tomorrow at local midnight, built the same way as getPreviousDate.
     */
    public static Date getNextDate() {
        Calendar currentDate = Calendar.getInstance();
        currentDate.add(Calendar.DATE, 1);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTime();
    }

    /**
     * The day after the argument at local midnight, whatever the argument's time of day was.
     */
    public static Date getNextDate(Date date) {
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(date);
        currentDate.add(Calendar.DATE, 1);
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTime();
    }

    /**
     * Formats today's midnight through getDateAsString, so month names follow the MsgCloud
     * language locale; only the order of day and month depends on the country.
     */
    public static String  getCurrentDateAsString(){
        if(isFormat12h()){
            return getDateAsString(getCurrentDate(), "MMM dd yyyy");
        }else{
            return getDateAsString(getCurrentDate(), "dd MMM yyyy");
        }
    }

    public static int getCurrentYear(){
        Calendar currentDate = Calendar.getInstance();
        return currentDate.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        Calendar currentDate = Calendar.getInstance();
        //Returned value is between 0 and 11
        //we increment it
        return currentDate.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDayNumber(){
        Calendar currentDate = Calendar.getInstance();
        return currentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Adds 35 calendar days and keeps the time of day; Calendar rolls the month and year as
     * needed.
     */
    public static Date getThirtyFiveAfterTheDate(Date initialDate){
        Calendar date = Calendar.getInstance();
        date.setTime(initialDate);
        date.add(Calendar.DATE, 35);
        return date.getTime();
    }

    /***
     * Verify if both parameters are the same day
     */
    public static boolean isSameDay(Date date1, Date date2) {

        // Both calendars are cut back to local midnight before comparing, so only the calendar day
        // matters.
        Calendar date1C = Calendar.getInstance();
        date1C.setTime(date1);
        date1C.set(Calendar.HOUR_OF_DAY, 0);
        date1C.set(Calendar.MINUTE, 0);
        date1C.set(Calendar.SECOND, 0);
        date1C.set(Calendar.MILLISECOND, 0);

        Calendar date2C = Calendar.getInstance();
        date2C.setTime(date2);
        date2C.set(Calendar.HOUR_OF_DAY, 0);
        date2C.set(Calendar.MINUTE, 0);
        date2C.set(Calendar.SECOND, 0);
        date2C.set(Calendar.MILLISECOND, 0);

        // Both calendars come from getInstance in the same zone and locale, so equals here reduces
        // to comparing the two midnight instants.
        return date1C.equals(date2C);
    }

    /***
     * Remove the time component keeping only the date
     * @param date Parameter with date and time
     */
    public static Date getDateWithoutTime(Date date){
        // Null passes through as null, unlike isSameDay, which needs both arguments.
        if (date != null) {
            Calendar dateC = Calendar.getInstance();
            dateC.setTime(date);

            Calendar dateWithoutTimeC = Calendar.getInstance();
            // A new Calendar receives only year, month and day from the argument and zeros for the
            // time; milliseconds are cleared on the next line because this set call leaves them as
            // they were.
            dateWithoutTimeC.set(dateC.get(Calendar.YEAR), dateC.get(Calendar.MONTH), dateC.get(Calendar.DATE), 0, 0, 0);
            dateWithoutTimeC.set(Calendar.MILLISECOND, 0);

            return dateWithoutTimeC.getTime();
        } else return null;
    }

    /***
     * Keep the date of the parameter with the current time
     * @param date Parameter with date and time
     */
    public static Date getDateWithTime(Date date){
        if (date != null) {
            Calendar dateC = Calendar.getInstance();
            dateC.setTime(date);

            Calendar dateWithoutTimeC = Calendar.getInstance();
            // The three-argument set leaves hour, minute, second and millisecond as getInstance
            // filled them, so the result has the argument's day and the current time.
            dateWithoutTimeC.set(dateC.get(Calendar.YEAR), dateC.get(Calendar.MONTH), dateC.get(Calendar.DATE));

            return dateWithoutTimeC.getTime();
        } else return null;
    }

    /***
     * Current date and time
     */
    public static Time getCurrentTime(){
        // Wraps the full current instant, date included; only the way Time prints it shows the
        // time of day alone.
        return new Time(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * A Time is formatted here like any Date; "hh:mm a" uses the default locale for the AM/PM
     * marker.
     */
    public static String getCurrentTimeAsString(){
        Date currentTime = getCurrentTime();

        // 12 or 24 hours format
        SimpleDateFormat dateFormatter = isFormat12h() ?
                new SimpleDateFormat("hh:mm a") : new SimpleDateFormat("HH:mm");

        return dateFormatter.format(currentTime);
    }

    /**
     * Same 12/24-hour choice as getCurrentTimeAsString, applied to a stored Timestamp; null gives
     * an empty string.
     */
    public static String getTimeAsString(Timestamp time){
        if (time == null) {
            return "";
        }

        // 12 or 24 hours format
        SimpleDateFormat dateFormatter = isFormat12h() ? new SimpleDateFormat("hh:mm a") : new SimpleDateFormat("HH:mm");

        return dateFormatter.format(time);
    }


    /***
     * Add a number of days to the specified date parameter
     * @param date Initial date
     * @param days Number of days to add
     */
    public static Date addDays(Date date, int days) {
        // Calendar arithmetic on the DATE field keeps the time of day and handles month and year
        // boundaries; a negative count moves backwards.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);

        return c.getTime();
    }

    /***
    * Get day of the month
     */
    public static int getDayNumber(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c.get(Calendar.DAY_OF_MONTH);
    }
    public static String getDayNumberAsString(Date date) {
        return String.valueOf(getDayNumber(date));
    }
    public static String getDayOfYearAsString(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return String.valueOf(c.get(Calendar.DAY_OF_YEAR));
    }
    /**
     * Returns the raw Calendar.MONTH value, which counts from 0, whereas getCurrentMonth adds one.
     */
    public static String getMonthAsString(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return String.valueOf(c.get(Calendar.MONTH));
    }

    public static String getYearAsString(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return String.valueOf(c.get(Calendar.YEAR));
    }

    /***
     Verify if both dates are the same
     */
    public static boolean isSameDate(Date date1, Date date2){
        // Exactly one null means the dates differ.
        if ( (date1 == null && date2 != null) || (date1 != null && date2 == null) ) {
            return false;
        }
        // At this point both are null or both are set, so one null check is enough to return true
        // for two nulls.
        if (date1 == null) {
            return true;
        }

        Calendar d1 = Calendar.getInstance();
        d1.setTime(date1);
        Calendar d2 = Calendar.getInstance();
        d2.setTime(date2);

        // Compares year, month and day of month field by field, so two instants on the same local
        // calendar day are equal whatever their times.
        return (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)) &&
               (d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH)) &&
               (d1.get(Calendar.DAY_OF_MONTH) == d2.get(Calendar.DAY_OF_MONTH));
    }

    /***
     * Verify if is date1 before date2
     */
    public static boolean isBeforeDate(Date date1, Date date2){
        if ( (date1 == null && date2 != null)) {
            return true; //If date1 is null and date2 is not, we assume date1 (null) is always previous to date2 (not null)
        }
        if (date1 != null && date2 == null) {
            return false; //If date1 is not null and date2 is null we assume date1 is always after date2
        }
        if (date1 == null) {
            return true; //Imagine date2 is null and date1 is also null; if we have 2 null values we assume date1 is before date2
        }

        // Comparison is by calendar day only; times of day are ignored, so two instants on the
        // same day give false.
        Calendar d1 = Calendar.getInstance();
        d1.setTime(date1);
        Calendar d2 = Calendar.getInstance();
        d2.setTime(date2);

        // Example: date1 in March and date2 in May of the same year skip both month tests and
        // reach the final return true; the same day of month in the same month gives false through
        // the strict less-than.
        if(d1.get(Calendar.YEAR) > d2.get(Calendar.YEAR)){
                return false;
        } else if(d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)){
                if(d1.get(Calendar.MONTH) > d2.get(Calendar.MONTH)){
                    return false;
                } else if(d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH)){
                    return d1.get(Calendar.DAY_OF_MONTH) < d2.get(Calendar.DAY_OF_MONTH);
                }
        }

        // Reached when date1's year is smaller, or the years match and date1's month is smaller.
        return true;
    }




    /**
     * True when the date lies on a calendar day before today; following isBeforeDate, null counts
     * as before.
     */
    public static boolean isBeforeToday(Date date){
        return isBeforeDate(date, getCurrentDate());
    }

    /**
     * True only for a calendar day after today; a null date gives false, because isBeforeDate
     * treats a set date1 with a null date2 as not before.
     */
    public static boolean isAfterToday(Date date){
        return isBeforeDate(getCurrentDate(), date);
    }

    /**
     * Locale-aware counterpart of getTimeAsString; null gives an empty string.
     */
    public static String getDateAsString(Date date, String mask) {
        if (date == null) {
            return "";
        }

        // Null or empty masks fall back to the day-first medium mask whatever the country.
        if (mask == null || mask.isEmpty()) {
            mask = "dd MMM yyyy";
        }

        // A positive MsgCloud language id selects a Locale built from the language ISO code and
        // country code that LanguageUtils gives for it; otherwise the default locale applies.
        if (MsgCloud.getLanguageId()>0){
            Locale locale = new Locale(LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()), LanguageUtils.getCountryCode(MsgCloud.getLanguageId()));
            SimpleDateFormat sdf = new SimpleDateFormat(mask, locale);
            return sdf.format(date);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(mask);
            return sdf.format(date);
        }

    }

    //style = SimpleDateFormat.SHORT, DateFormat.MEDIUM, .FULL, .LONG
    public static String getDateAsString(Date date, int style){
        if (date == null)
            return "";

        String dateStr;
        // Same locale choice as getDateAsString(Date, String), but with a predefined DateFormat
        // style instead of a pattern.
        if (MsgCloud.getLanguageId() > 0){
            DateFormat dateFormatter = SimpleDateFormat.getDateInstance(style, new Locale(LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()), LanguageUtils.getCountryCode(MsgCloud.getLanguageId())));
            dateStr = dateFormatter.format(date);
        } else {
            DateFormat dateFormatter = SimpleDateFormat.getDateInstance(style, Locale.getDefault());
            dateStr = dateFormatter.format(date);
        }
        return dateStr;
    }

    public static String getDateAsString12h(Date date) {
        return getDateAsString12h(date, null);
    }

    /**
     * Uses the shared countryISO; the three-argument overload lets a caller test another country
     * without changing the shared value.
     */
    public static String getDateAsString12h(Date date, String mask){
        return getDateAsString12h(date, mask, countryISO);
    }

    /**
     * Formats with the default locale only; the MsgCloud language plays no part here.
     */
    public static String getDateAsString12h(Date date, String mask, String countryISO){
        if (date == null)
            return "";

        String dateStr;
        boolean isFormat12h = isFormat12h(countryISO);

        // Without a mask, the country decides between month-first and day-first medium masks.
        if (mask == null || mask.isEmpty()) {
            if (isFormat12h)
                mask = "MMM dd yyyy";
            else
                mask = "dd MMM yyyy";
        } else {
            // Only these four exact masks are rewritten to month-first and, where they hold hours,
            // to 12-hour with a marker. Any other mask, including "dd MMM yyyy", is used unchanged
            // even in 12-hour countries.
            if(isFormat12h) {
                if (mask.equals("dd MMM"))
                    mask = "MMM dd";
                if (mask.equals("d MMM yyyy"))
                    mask = "MMM d yyyy";
                if (mask.equals("dd MMM yyyy  HH:mm"))
                    mask = "MMM dd yyyy  hh:mm a";
                if (mask.equals("dd MMM HH:mm"))
                    mask = "MMM dd hh:mm a";
            }
        }

        // A mask that is not a valid pattern makes this constructor throw.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(mask);
        dateStr = dateFormatter.format(date);
        return dateStr;
    }

    public static String getDateTimeAsString12h(Date date){
        return getDateTimeAsString12h(date, null);
    }

    /**
     * Numeric date and time; a mask passed by the caller is used as given, with no 12-hour
     * rewriting.
     */
    public static String getDateTimeAsString12h(Date date, String mask){
        if (date == null)
            return "";

        if (mask == null || mask.isEmpty()) {
            if (isFormat12h())
                mask = "MM/dd/yyyy hh:mm a";
            else
                mask = "dd/MM/yyyy HH:mm";
        }

        SimpleDateFormat dateFormatter = new SimpleDateFormat(mask);

        return dateFormatter.format(date);
    }

    /**
     * Takes the language id from the caller instead of MsgCloud, but still takes the 12/24-hour
     * choice from the shared countryISO.
     */
    public static String getLanguageDateAsString(Date date, int languageId){

        if (date == null){
            return "";
        }

        // 12 or 24 hours format
        String mask;
        // The mask has no time part; only the order of month and day depends on the country.
        if (isFormat12h(countryISO)){
            mask = "MMM dd yyyy";
        } else {
            mask = "dd MMM yyyy";
        }

        // Same Locale construction as getDateAsString(Date, String), driven by the argument.
        if (languageId > 0){
            //LANGUAGE
            Locale locale = new Locale(LanguageUtils.getLanguageIsoCode(languageId), LanguageUtils.getCountryCode(languageId));
            SimpleDateFormat sdf = new SimpleDateFormat(mask, locale);

            return sdf.format(date);

        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(mask);
            return sdf.format(date);
        }
    }

    /**
     * Numeric date with the country's day and month order and the default locale; a null date
     * throws.
     */
    public static String getLocalizedDate(Date date){
        String mask = isFormat12h()?"MM/dd/yyyy":"dd/MM/yyyy";
        return new SimpleDateFormat(mask).format(date);
    }

    /**
     * Parses a date written with the mask of the current country (MMM dd yyyy or dd MMM yyyy).
     * Returns null if it can not be parsed.
     */
    public static Date string12hToDate(String date) {
        // Any failure, including a null argument or text that does not match the country's mask,
        // returns null instead of throwing.
        try {
            String formatTime = isFormat12h(countryISO)?"MMM dd yyyy":"dd MMM yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(formatTime);
            return sdf.parse(date);
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Numbering here starts at 0 for Monday and ends at 6 for Sunday; other values give an empty
     * string. getCalendarDayOfWeek and getDayOfWeekLicenseSchedule use different numberings.
     */
    public static String getDayOfWeekStr(int dayOfWeek) {
        switch (dayOfWeek){
            case 0:
                return MsgCloud.getMessage("Monday");
            case 1:
                return MsgCloud.getMessage("Tuesday");
            case 2:
                return MsgCloud.getMessage("Wednesday");
            case 3:
                return MsgCloud.getMessage("Thursday");
            case 4:
                return MsgCloud.getMessage("Friday");
            case 5:
                return MsgCloud.getMessage("Saturday");
            case 6:
                return MsgCloud.getMessage("Sunday");
        }

        return "";
    }

    /**
     * Return the name of the day of week; if shortName = true returns the first 3 letters (i.e. Mon, Tue)
     * @param dayOfWeek From 1 = Sunday to 7 = Saturday (1 = Sunday, 2 = Monday ... 7 = Saturday)
     * @param shortName  Returns the first 3 letters
     */
    public static String getCalendarDayOfWeek(int dayOfWeek, boolean shortName){
        // Values outside 1 to 7 leave the empty string, which the shortening below leaves
        // untouched.
        String day = "";
        switch (dayOfWeek){
            case 1:
                day = MsgCloud.getMessage("Sunday");
                break;
            case 2:
                day = MsgCloud.getMessage("Monday");
                break;
            case 3:
                day = MsgCloud.getMessage("Tuesday");
                break;
            case 4:
                day = MsgCloud.getMessage("Wednesday");
                break;
            case 5:
                day = MsgCloud.getMessage("Thursday");
                break;
            case 6:
                day = MsgCloud.getMessage("Friday");
                break;
            case 7:
                day = MsgCloud.getMessage("Saturday");
                break;
        }

        // Names of three letters or fewer are returned whole.
        if (shortName && day.length() > 3)
            day = day.substring(0,3);

        return day;
    }

    /**
     * Shortens the Monday-based names of getDayOfWeekStr to at most three characters.
     */
    public static String getDayOfWeekStrShort(int dayOfWeek) {
        String dayOfWeekStr = getDayOfWeekStr(dayOfWeek);
        return dayOfWeekStr.length()>3?dayOfWeekStr.substring(0, 3):dayOfWeekStr;
    }

    /**
     * Month is 1-based here; values outside 1 to 12 return an empty string.
     */
    public static String getMonthStr(int month) {

        switch (month) {
            case 1:
                return MsgCloud.getMessage("January");
            case 2:
                return MsgCloud.getMessage("February");
            case 3:
                return MsgCloud.getMessage("March");
            case 4:
                return MsgCloud.getMessage("April");
            case 5:
                return MsgCloud.getMessage("May");
            case 6:
                return MsgCloud.getMessage("June");
            case 7:
                return MsgCloud.getMessage("July");
            case 8:
                return MsgCloud.getMessage("August");
            case 9:
                return MsgCloud.getMessage("September");
            case 10:
                return MsgCloud.getMessage("October");
            case 11:
                return MsgCloud.getMessage("November");
            case 12:
                return MsgCloud.getMessage("December");
        }

        return "";
    }


    public static String getQuarterStr() {
        return "";
    }

    /**
     * Shortens getMonthStr to at most three characters; an unknown month gives an empty string.
     */
    public static String getMonthStrShort(int month) {
        String monthStr = getMonthStr(month);
        return monthStr.length()>3?monthStr.substring(0, 3):monthStr;
    }

    /**
    * month: Month attending gregorian numeration, from 1 = January to 12 = December
    * year: Calendar year
     */
    public static Date getFirstDateOfMonth(int month, int year){
        // Calendar months count from 0, so the 1-based argument is reduced by one.
        Calendar calendar = Calendar.getInstance();
        // Time fields are zeroed, but milliseconds keep the value getInstance gave them.
        calendar.set(year, month - 1 /*Java it is always one less*/, 1, 0, 0, 0);
        return calendar.getTime();
    }

    /**
    * month: Month attending gregorian numeration, from 1 = January to 12 = December
    * year: Calendar year
     */
    public static Date getLastDateOfMonth(int month, int year){
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 of the target month first makes getActualMaximum on the next line
        // measure that month rather than the current one. Without it, asking for February while
        // today is the 31st would first roll into March.
        calendar.set(year, month - 1 /*Java it is always one less*/, 1, 0, 0, 0);
        // Example: month 2 of a leap year gives day 29 at 00:00:00.
        calendar.set(year, month - 1 /*Java it is always one less*/, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return calendar.getTime();
    }

    /**
     * January is month 0 in Calendar; milliseconds are not cleared.
     */
    public static Date getFirstDateOfYear(int year){
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 0, 1, 0, 0, 0);
        return calendar.getTime();
    }


    /**
     * December is month 11, and the 31st is fixed because December always has 31 days.
     */
    public static Date getLastDateOfYear(int year){
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, 11, 31, 0, 0, 0);
        return calendar.getTime();
    }

    /***
     * Create a date from the Year, Month and Day
     * @param year Year number
     * @param month Month number from 1 (January) to 12 (Decemeber)
     * @param day Day number
     */
    public static Date getDate(int year, int month, int day){
        // Unlike the six-argument getTime, milliseconds are cleared, so equal arguments give equal
        // dates.
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1 /*Java it is always one less*/, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /***
     * Create a time from the Hour, Minute and Second
     * @param hour Hour number from 0 (am) to 23 (pm)
     * @param minute Minute number
     * @param second Second number
     */
    public static Time getTime(int hour, int minute, int second){
        Calendar c = Calendar.getInstance();
        // Year 0, month 0, day 0 is a fixed base date: Calendar is lenient by default and rolls
        // day 0 back into the previous month, so every Time built this way lies on the same day
        // and they compare by time of day alone.
        c.set(0, 0, 0, hour, minute, second);
        c.set(Calendar.MILLISECOND, 0);

        Time time = new Time(c.getTimeInMillis());

        return time;
    }


    /***
     * Get a number from 1-7 representing the day; with Monday = 1, ... Sunday = 7
     * @param date Date to get the day
     */
    public static int getDayOfWeek(Date date){
        // Converts Calendar numbering, 1 for Sunday to 7 for Saturday, into 1 for Monday to 7 for
        // Sunday.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Example: Calendar.MONDAY is 2, giving 1; Calendar.SUNDAY is 1, giving 0, which the next
        // test turns into 7.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0){//after subtracting one, Sunday is 0
            return 7; //we change Sunday to 7
        } else {
            return dayOfWeek;
        }
    }

    /***
     * Get day of week from 0 = Sunday ... to 6 = Saturday
     */
    public static int getDayOfWeekLicenseSchedule(Date date){
        // Only shifts Calendar numbering down by one: Sunday 0, Monday 1, up to Saturday 6.
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

        return dayOfWeek; //0 = Sunday
    }


    /***
     * Get minutes from the time specified up to now
     * @param timestamp Date to start to calculate minutes from the date to now
     */
    public static long getMinutesPassedFromTimestamp(Timestamp timestamp){
        // Null returns 0; a timestamp in the future gives a negative count.
        if (timestamp == null)
            return 0;

        // Difference in milliseconds between now and the timestamp; toMinutes truncates, so 119
        // seconds count as 1 minute.
        long diff = new Date().getTime() - timestamp.getTime();

        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        return minutes;
    }

    /***
     * Get difference between 2 dates in the desired time unit, for example days, minutes, seconds
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        // Either argument null gives 0.
        if (date1 != null && date2 != null) {
            // Positive when date2 is later; TimeUnit.convert truncates toward zero, so a 47-hour
            // gap in DAYS is 1.
            long diffInMillisec = date2.getTime() - date1.getTime();

            return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
        } else
            return 0;
    }

    public static long getDateDifference(Date date1, Date date2, TimeUnit timeUnit) {

        if (date1 != null && date2 != null) {

            // Unlike getDateDiff, both dates are first cut back to local midnight.
            Calendar date1C = Calendar.getInstance();
            date1C.setTime(date1);
            date1C.set(Calendar.HOUR_OF_DAY, 0);
            date1C.set(Calendar.MINUTE, 0);
            date1C.set(Calendar.SECOND, 0);
            date1C.set(Calendar.MILLISECOND, 0);

            Calendar date2C = Calendar.getInstance();
            date2C.setTime(date2);
            date2C.set(Calendar.HOUR_OF_DAY, 0);
            date2C.set(Calendar.MINUTE, 0);
            date2C.set(Calendar.SECOND, 0);
            date2C.set(Calendar.MILLISECOND, 0);

            // Example: date1 at 23:00 and date2 at 01:00 the next day give 1 in DAYS here, while
            // getDateDiff gives 0 for the same pair.
            long diffInMillisec = date2C.getTimeInMillis() - date1C.getTimeInMillis();

            return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
        } else
            return 0;
    }

    /***
     Get minutes from the date and time specified up to now
     @param date Date to get time from
     @param time Time
     */
    public static long getMinutesUntilNow(Date date, Time time){
        // Returns 0 when either part is missing; a combined moment in the future gives a negative
        // count.
        if (date == null || time == null)
            return 0;

        Calendar dateC = Calendar.getInstance();
        dateC.setTime(date);

        Calendar timeC = Calendar.getInstance();
        timeC.setTime(time);

        //We put the time on the main date
        dateC.set(Calendar.HOUR_OF_DAY, timeC.get(Calendar.HOUR_OF_DAY));
        // Hour, minute, second and millisecond all come from the Time, so the Time's own stored
        // date is ignored.
        dateC.set(Calendar.MINUTE, timeC.get(Calendar.MINUTE));
        dateC.set(Calendar.SECOND, timeC.get(Calendar.SECOND));
        dateC.set(Calendar.MILLISECOND, timeC.get(Calendar.MILLISECOND));


        long diff = new Date().getTime() - dateC.getTime().getTime();

        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        return minutes;
    }

    /***
     * Verify if the date between 2 date ranges
     * @param searchedDate Date to check if it is in the range or not
     * @param startDate Range start date
     * @param endDate Range end date
     */
    public static boolean isInRange(Date searchedDate, Date startDate, Date endDate){
        // Any null argument means not in range.
        if (searchedDate == null || startDate == null || endDate == null)
            return false;

        // Sharing a calendar day with either end counts as inside, even at an earlier hour: a
        // search date at 08:00 is in a range that starts at 10:00 on the same day.
        if (isSameDate(searchedDate, startDate) || isSameDate(searchedDate, endDate)) {
            return true;
        } else if (searchedDate.after(startDate) && searchedDate.before(endDate)){
            return true;
        } else
            return false;
    }


    /***
     * Add minutes and seconds to a Date
     * @param date Date to add minutes on
     * @param minutes Number of minutes to add
     * @param seconds Number of seconds to add
     */
    public static Date addMinutesToDate(Date date, int minutes, int seconds) {
        // Minutes are added before seconds; negative values subtract, and Calendar carries
        // overflow into hours and days.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MINUTE, minutes);
        c.add(Calendar.SECOND, seconds);

        return c.getTime();
    }

    /***
     * Add hours to a Date
     * @param date Date to add hours on
     * @param hours Number of hours to add
     */
    public static Date addHoursToDate(Date date, int hours){
        // Adding to Calendar.HOUR moves the instant by whole hours, crossing days as needed.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.HOUR, hours);

        return c.getTime();
    }

    /***
     * Take only the time (hour, minute and second) component from now
     */
    public static Time getCurrentTimeWithoutDate() {
        // The year, month and day fields are forced to the same base that getTime(hour, minute,
        // second) uses, while hour, minute, second and millisecond stay at the current values;
        // milliseconds are not cleared, unlike getCurrentTimeWithSeconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 0);

        Time time = new Time(calendar.getTimeInMillis());

        return time;
    }

    public static Time getCurrentTimeWithSeconds(){
        //Because time is saved without a concrete date, we impose a fixed date
        Calendar calendar = Calendar.getInstance();
        // Rebuilds the calendar on the base date used by getTime(hour, minute, second) with the
        // current hour, minute and second.
        calendar.set(0, 0, 0, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND,0);
        return new Time(calendar.getTimeInMillis());
    }

    /**
     * Only the millisecond field of the current time, 0 to 999, not milliseconds since the epoch.
     */
    public static int getCurrentTimeMilis(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MILLISECOND);
    }

    /***
     * Take only the time (hour and minute) component from the date specified
     * @param date Date to extract the time from
     */
    public static Time getTimeWithoutDate(Date date) {
        // Null passes through as null.
        if (date != null) {
            //Because time is saved without a concrete date, we impose a fixed date

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Seconds and milliseconds become zero, so 10:15:42 is stored as 10:15:00 on the base
            // date.
            c.set(0, 0, 0, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
            c.set(Calendar.MILLISECOND,0);
            Time time = new Time(c.getTimeInMillis());

            return time;
        } else
            return null;
    }

    public static Timestamp getTimeStampFromDateAndTime(Date date, Time time){
        // Day, month and year are read from the date; the date argument must not be null.
        Calendar cD = Calendar.getInstance();
        cD.setTime(date);
        int dayInt = cD.get(Calendar.DAY_OF_MONTH);
        int monthInt = cD.get(Calendar.MONTH);
        int yearInt = cD.get(Calendar.YEAR);

        Calendar cT = Calendar.getInstance();
        cT.setTime(time);

        // Hour and minute come from the time; seconds and milliseconds are set to zero.
        cT.set(yearInt, monthInt, dayInt, cT.get(Calendar.HOUR_OF_DAY), cT.get(Calendar.MINUTE), 0);
        cT.set(Calendar.MILLISECOND,0);
        return new Timestamp(cT.getTime().getTime());
    }

    /***
     * Time returns always in 24H format, properly to save it
     */
    public static Time getTimeByHourMinute(int hour, int minute) {
        Calendar cT = Calendar.getInstance();

        // Same base date as getTime(hour, minute, second), so results compare by time of day;
        // 24-hour input is expected.
        cT.set(0, 0, 0, hour, minute, 0);
        cT.set(Calendar.MILLISECOND,0);
        Time time = new Time(cT.getTimeInMillis());

        return time;
    }

    /**
     * Same as getTimeByHourMinute but keeps the given second.
     */
    public static Time getTimeByHourMinuteSecond(int hour, int minute, int second) {
        Calendar cT = Calendar.getInstance();

        cT.set(0, 0, 0, hour, minute, second);
        cT.set(Calendar.MILLISECOND,0);
        Time time = new Time(cT.getTimeInMillis());

        return time;
    }

    /**
     * Seconds default to zero, but milliseconds still carry the current value.
     */
    public static Date getTime(int year, int month, int day, int hour, int minutes) {
        return getTime(year, month, day, hour, minutes, 0);
    }

    public static Date getTime(int year, int month, int day, int hour, int minutes, int seconds){
        // Month is 1-based and is reduced by one here; milliseconds are not cleared, so two calls
        // with equal arguments can differ below one second.
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, hour, minutes, seconds);
        return c.getTime();
    }

    /***
     * Returns the first date of the week
     * @param firstDayOfWeek Set first day of the week to Monday or Sunday. Possible values from Calendar.SUNDAY...Calendar.SATURDAY
     */
    public static Date getFirstDateOfWeek(int firstDayOfWeek) {
        // Calendar places DAY_OF_WEEK inside the current week as bounded by the first day of week,
        // so setFirstDayOfWeek must come before the set.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(firstDayOfWeek);

        // Any value other than Calendar.SUNDAY is handled as a Monday-start week. The current time
        // of day is kept.
        if(firstDayOfWeek == Calendar.SUNDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }

        return calendar.getTime();
    }

    /***
     * Returns the last date of the week
     * @param firstDayOfWeek Set first day of the week to Monday or Sunday. Possible values from Calendar.SUNDAY...Calendar.SATURDAY
     */
    public static Date getLastDateOfWeek(int firstDayOfWeek) {
        // The first day of week is set first for the same reason as in getFirstDateOfWeek.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(firstDayOfWeek);

        // A Sunday-start week ends on Saturday; any other start is handled as Monday and ends on
        // the following Sunday.
        if(firstDayOfWeek == Calendar.SUNDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        }

        return calendar.getTime();
    }

    public static int getFirstDayOfWeek(){
        // Reads the default locale's first day of week and reduces it to Sunday or Monday,
        // matching the two cases the week methods handle.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if(calendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            return Calendar.SUNDAY;
        } else {
            return Calendar.MONDAY;
        }
    }


    /***
     * Returns the first date of the week
     * @param date Any date on the week we want to get the first date
     * @param firstDayOfWeek Set a number from 1 to 7 value for the first day of the week to Monday or Sunday.
     *                       Sunday = 1 ...Saturday = 7
     */
    public static Date getFirstDateOfWeek(Date date, int firstDayOfWeek) {
        // Same resolution as the no-date overload, applied to the week that contains the argument;
        // its time of day is kept.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(firstDayOfWeek);

        if(firstDayOfWeek == Calendar.SUNDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }

        return calendar.getTime();
    }

    /***
     * Returns the last date of the week
     * @param date Any date on the week we want to get the last date
     * @param firstDayOfWeek Set a number from 1 to 7 value for the first day of the week to Monday or Sunday.
     *                       Sunday = 1 ...Saturday = 7
     */
    public static Date getLastDateOfWeek(Date date, int firstDayOfWeek) {
        // Same as getLastDateOfWeek(int) for the week that contains the argument.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(firstDayOfWeek);

        if(firstDayOfWeek == Calendar.SUNDAY) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        }

        return calendar.getTime();
    }

    /***
     * Returns the first date of the month
     */
    public static Date getFirstDateOfMonth() {
        // Day 1 of the current month at 00:00:00; milliseconds keep their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        return calendar.getTime();
    }

    /***
     * Returns the last date of the month
     */
    public static Date getLastDateOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // The maximum is read while the calendar still holds today, so it is the length of the
        // current month.
        int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), numDays, 0, 0, 0);
        return calendar.getTime();
    }

    /***
     * Returns the first date of the quarter of the current month
     */
    public static Date getFirstDateOfQuarter() {
        // Quarters begin in January, April, July and October; Calendar months count from 0.
        Calendar calendar = Calendar.getInstance();
        int month = 0;
        int year = calendar.get(Calendar.YEAR);

        // Example: Calendar.MONTH 4, May, is not below APRIL but is below JULY, so the quarter
        // starts in April.
        if(calendar.get(Calendar.MONTH) < Calendar.APRIL)
            month = Calendar.JANUARY;
        else if(calendar.get(Calendar.MONTH) >= Calendar.APRIL && calendar.get(Calendar.MONTH) < Calendar.JULY)
            month = Calendar.APRIL;
        else if(calendar.get(Calendar.MONTH) >= Calendar.JULY && calendar.get(Calendar.MONTH) < Calendar.OCTOBER)
            month = Calendar.JULY;
        else
            month = Calendar.OCTOBER;

        calendar.set(year, month, 1, 0, 0, 0);
        return calendar.getTime();
    }

    /***
     * Returns the last date of the quarter of the current month
     */
    public static Date getLastDateOfQuarter(){
        Calendar calendar = Calendar.getInstance();

        int day;
        // This initial value is always replaced by one of the branches below.
        int month = Calendar.JUNE;
        int year = calendar.get(Calendar.YEAR);

        if(calendar.get(Calendar.MONTH) < Calendar.APRIL)
            month = Calendar.MARCH;
        else if(calendar.get(Calendar.MONTH) >= Calendar.APRIL && calendar.get(Calendar.MONTH) < Calendar.JULY)
            month = Calendar.JUNE;
        else if(calendar.get(Calendar.MONTH) >= Calendar.JULY && calendar.get(Calendar.MONTH) < Calendar.OCTOBER)
            month = Calendar.SEPTEMBER;
        else
            month = Calendar.DECEMBER;

        // The number of days is taken from the last month of the quarter
        calendar.set(year, month, 1, 0, 0, 0);
        // Measured after moving to day 1 of the quarter's last month, so the maximum belongs to
        // that month, for example 30 for June.
        day = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTime();
    }

    /***
     * Returns the first date of the current year
     */
    public static Date getFirstDateOfYear(){
        // January 1 of the current year at 00:00:00; milliseconds are not cleared.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        return calendar.getTime();
    }

    /***
     * Returns the last date of the current year
     */
    public static Date getLastDateOfYear(){
        // December 31 of the current year at midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), 11, 31, 0, 0, 0);
        return calendar.getTime();
    }

    public static int getDayOfWeek() {
        // Returns Calendar numbering, 1 for Sunday to 7 for Saturday, unlike getDayOfWeek(Date).
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /***
     * Returns the name of the day of week of the date
     */
    public static String GetDayOfWeekAsString(Date date){
        // Maps Calendar day constants to MsgCloud message names; a null date throws.
        Calendar cD = Calendar.getInstance();
        cD.setTime(date);

        switch (cD.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                return MsgCloud.getMessage("Sunday");
            case Calendar.MONDAY:
                return MsgCloud.getMessage("Monday");
            case Calendar.TUESDAY:
                return MsgCloud.getMessage("Tuesday");
            case Calendar.WEDNESDAY:
                return MsgCloud.getMessage("Wednesday");
            case Calendar.THURSDAY:
                return MsgCloud.getMessage("Thursday");
            case Calendar.FRIDAY:
                return MsgCloud.getMessage("Friday");
            case Calendar.SATURDAY:
                return MsgCloud.getMessage("Saturday");
            default:
                return "";
        }
    }

    /***
     * We create hours saved in database like: 00:00:00
     */
    public static String getTimeHHMMSSWithSeparation(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String time = "";
        // Each part is left-padded with zeros to two digits, so 7:05:09 becomes "07:05:09" on the
        // 24-hour clock.
        StringBuilder hours = new StringBuilder(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
        while (hours.length()<2)
            hours.insert(0, "0");
        time += hours;
        StringBuilder minutes = new StringBuilder(String.valueOf(c.get(Calendar.MINUTE)));
        while (minutes.length()<2)
            minutes.insert(0, "0");
        time += ":" + minutes;
        StringBuilder seconds = new StringBuilder(String.valueOf(c.get(Calendar.SECOND)));
        while (seconds.length()<2)
            seconds.insert(0, "0");
        time += ":" + seconds;
        return time;
    }

    /***
     * We create hours saved in database like: 00:00
     */
    public static String getTimeHHMM(Date date) {
        // Like getTimeHHMMSSWithSeparation without the seconds, giving "HH:mm".
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String time = "";
        StringBuilder hours = new StringBuilder(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
        while (hours.length()<2)
            hours.insert(0, "0");
        time += hours;
        StringBuilder minutes = new StringBuilder(String.valueOf(c.get(Calendar.MINUTE)));
        while (minutes.length()<2)
            minutes.insert(0, "0");
        time += ":" + minutes;
        return time;
    }


    /***
     * We create hours saved in database like: 000000
     */
    public static String getTimeHHMMSS(Date date){
        // Same padding with no separators, so 7:05:09 becomes "070509".
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String time = "";
        StringBuilder hours = new StringBuilder(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
        while (hours.length()<2)
            hours.insert(0, "0");

        time = time + hours;
        StringBuilder minutes = new StringBuilder(String.valueOf(c.get(Calendar.MINUTE)));
        while (minutes.length()<2)
            minutes.insert(0, "0");

        time = time + minutes;
        StringBuilder seconds = new StringBuilder(String.valueOf(c.get(Calendar.SECOND)));
        while (seconds.length()<2)
            seconds.insert(0, "0");

        time = time + seconds;
        return time;
    }

    /***
     * Convert a date to String in format: ddMMyyyy
     */
    public static String getDDMMYYYFromDate(Date date){
        // Day and month are padded to two digits; the year is written as Calendar gives it,
        // without padding.
        String day = "";
        String month = "";
        String year = "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        if (day.length()<2)
            day = "0" + day;

        // Calendar months count from 0, hence the added one.
        month = String.valueOf(c.get(Calendar.MONTH) + 1);
        if (month.length()<2)
            month = "0" + month;

        year = String.valueOf(c.get(Calendar.YEAR));

        return day + month + year;
    }

    /***
     * Get date from format like: yyyyddMM
     */
    public static Date getDateFromYYYYDDMM(String date) {
        // Null or empty gives null; text shorter than eight characters makes substring throw, and
        // non-digit text makes parseInt throw.
        if (date == null || date.isEmpty())
            return null;

        // Positions: characters 0 to 3 are the year, 4 and 5 the day, 6 and 7 the month.
        String year = date.substring(0, 4);
        String month = date.substring(6, 8);
        String day = date.substring(4, 6);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(year));
        c.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        c.set(Calendar.DATE, Integer.parseInt(day));

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    /***
     * Get date from format like: dd/MM/yyyy, or MM/dd/yyyy in 12h countries
     */
    public static Date getDateFromLocalized(String date) {
        // Reads fixed positions and does not check the separators; the time is set to local
        // midnight.
        if (date == null || date.isEmpty())
            return null;
        String day;
        String month;
        // In 12-hour countries the first two characters are the month and the next pair after the
        // separator is the day.
        if(isFormat12h()){
            month = date.substring(0, 2);
            day = date.substring(3, 5);
        } else {
            day = date.substring(0, 2);
            month = date.substring(3, 5);
        }
        // The year must take characters 6 to 9, so the text needs at least ten characters.
        String year = date.substring(6, 10);

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(year));
        c.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        c.set(Calendar.DATE, Integer.parseInt(day));

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTime();
    }

    /***
     * Verify if both dates are the same time
     */
    public static boolean isSameTime(Time time1, Time time2){
        // Two nulls are equal; one null is not.
        if (time1 == null && time2 == null)
            return true;
        if (time1 == null || time2 == null)
            return false;

        Calendar t1 = Calendar.getInstance();
        t1.setTime(time1);
        Calendar t2 = Calendar.getInstance();
        t2.setTime(time2);

        // Only hour and minute are compared, so 10:15:05 and 10:15:59 count as the same time.
        return t1.get(Calendar.HOUR_OF_DAY) == t2.get(Calendar.HOUR_OF_DAY)
                && t1.get(Calendar.MINUTE) == t2.get(Calendar.MINUTE);
    }

    /***
     * Verify if is time1 before time2
     */
    public static boolean isBeforeTime(Time time1, Time time2){
        // The null rules differ from isBeforeDate: two nulls are not before each other here.
        if ( (time1 == null && time2 == null)) {
            return false; //If both are null, time1 is not before time2
        }
        if (time1 == null) {
            return true; //If time1 is null and time2 is not, we assume time1 (null) is always previous to time2
        }
        if (time2 == null) {
            return false; //If time1 is not null and time2 is null we assume time1 is always after time2
        }

        Calendar t1 = Calendar.getInstance();
        t1.setTime(time1);
        Calendar t2 = Calendar.getInstance();
        t2.setTime(time2);

        // Hour first, then minute; seconds are ignored, so equal hour and minute give false.
        int hour1 = t1.get(Calendar.HOUR_OF_DAY);
        int hour2 = t2.get(Calendar.HOUR_OF_DAY);
        if(hour1 > hour2){
            return false;
        } else if(hour2 == hour1){
            return t1.get(Calendar.MINUTE) < t2.get(Calendar.MINUTE);
        }

        return true;
    }

    /**
     * @param pastDate Must go first in the parameter order for this to work properly.
     */
    public static long getDaysBetweenDates(Date pastDate, Date currentDate){
        // Integer division truncates toward zero, so 47 hours give 1 day; a pastDate later than
        // currentDate gives a negative count.
        long diff = currentDate.getTime() - pastDate.getTime();
        return diff / (24 * 60 * 60 * 1000);
    }

    public static long getMinutesBetweenDates(Date pastDate, Date currentDate){
        // Truncated to whole minutes, and the absolute value makes argument order irrelevant.
        long diff = currentDate.getTime() - pastDate.getTime();
        return Math.abs(diff / (60 * 1000));
    }

    public static long getSecondsBetweenDates(Date date1, Date date2){
        // Whole seconds with the sign removed, so argument order does not matter.
        long diff = date2.getTime() - date1.getTime();
        return Math.abs(diff / 1000);
    }

    public static String getTimeBetweenDates(Date date1, Date date2){
        long diff = date2.getTime() - date1.getTime();
        // Example: a gap of 3,725,000 ms gives 1 hour, leaving 125,000 ms for 2 minutes and then
        // 5,000 ms for 5 seconds, formatted as "01:02:05".
        int hours = (int) (diff / (3600*1000));
        diff = diff - hours * 3600000L;
        int minutes = (int) (diff / (60 * 1000));
        diff = diff - minutes * 60000L;
        int seconds = (int)(diff/1000);
        return getTimeDifferenceFormatted(hours, minutes, seconds);
    }

    public static String getTimeDifferenceFormatted(int hours, int minutes, int seconds){
        // Values under 10 get a leading zero; larger hour counts keep all their digits, so 125
        // hours print as "125".
        String diff = "";
        diff += hours<10?"0"+hours:hours;
        diff += ":";
        diff += minutes<10?"0"+minutes:minutes;
        diff += ":";
        diff += seconds<10?"0"+seconds:seconds;
        return diff;
    }

    public static String getFormattedTimeBetweenDates(Date date1, Date date2){
        if(date1 == null || date2 == null){
            return "";
        }

        String dateDiff;

        // Null on either side gives an empty string before this point.
        long diffMillis = date2.getTime() - date1.getTime();
        int hourDiff = (int) (diffMillis / (3600 * 1000));
        // Minutes are what is left after removing whole hours, truncated.
        int minutesDiff = (int) ((diffMillis - hourDiff * 3600000L) / (60 * 1000));

        // Example: 5,400,000 ms gives 1 hour and 30 minutes, formatted as "1" plus the HoursShort
        // message and "30" plus MinutesShort; under one hour only the minutes are shown.
        if(hourDiff > 0) {
            dateDiff = String.format("%d%s %d%s", hourDiff, MsgCloud.getMessage("HoursShort"), minutesDiff, MsgCloud.getMessage("MinutesShort"));
        } else {
            dateDiff = String.format("%d%s", minutesDiff, MsgCloud.getMessage("MinutesShort"));
        }

        return dateDiff;
    }

    public static String getDateAsStringLocalized(Date date, String format){
        // The mask is rewritten to 12-hour form by getLocaleMask when needed, then formatted with
        // the MsgCloud language locale.
        return getDateAsString(date, getLocaleMask(format));
    }

    public static String getTimeLocalized(Time time) {
        // Passes the Time as a Date; in English or 12-hour settings the "HH:mm" mask becomes
        // "hh:mm a".
        if (time != null)
            return getDateAsStringLocalized(time, "HH:mm");
        else
            return "";
    }

    public static String getLocaleMask(String format){
        // Switches to 12-hour patterns when the default locale's language is English or the
        // current country uses 12-hour time.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("en") || isFormat12h()){
            String validFormat = format;

            // Longer patterns are tested first because "HH:mm" is contained in "HH:mm:ss" and
            // "H:mm" in "HH:mm". Testing a shorter one first would turn "HH:mm:ss" into "hh:mm
            // a:ss". Only the first matching pattern is replaced.
            if(format.contains("HH:mm:ss"))
                validFormat = format.replace("HH:mm:ss", "hh:mm:ss a");
            else if(format.contains("HH:mm"))
                validFormat = format.replace("HH:mm", "hh:mm a");
            else if(format.contains("H:mm"))
                validFormat = format.replace("H:mm", "h:mm a");
            else if(format.contains("HH"))
                validFormat = format.replace("HH", "hh a");

            return validFormat;
        }
        return format;
    }

    public static String get12HTimeMask(String format){
        return get12HTimeMask(format, countryISO);
    }

    public static String get12HTimeMask(String format, String city){

        // Same replacements as getLocaleMask, but the decision rests only on the given country
        // code.
        if (isFormat12h(city)){
            String validFormat = format;

            if(format.contains("HH:mm:ss"))
                validFormat = format.replace("HH:mm:ss", "hh:mm:ss a");
            else if(format.contains("HH:mm"))
                validFormat = format.replace("HH:mm", "hh:mm a");
            else if(format.contains("H:mm"))
                validFormat = format.replace("H:mm", "h:mm a");
            else if(format.contains("HH"))
                validFormat = format.replace("HH", "hh a");

            return validFormat;
        }
        return format;
    }


    public static String getDateAsStringYYYYMMDD(Date date){
        // Builds yyyyMMdd text by hand, with month and day padded to two digits.
        Calendar cD = Calendar.getInstance();
        cD.setTime(date);

        int year = cD.get(Calendar.YEAR);
        int month = cD.get(Calendar.MONTH) + 1;//+1 because January is = 0
        int day = cD.get(Calendar.DAY_OF_MONTH);

        String sMonth = String.valueOf(month);
        if (sMonth.length() == 1) {
            sMonth = "0" + sMonth;
        }

        String sDay = String.valueOf(day);
        if (sDay.length() == 1) {
            sDay = "0" + sDay;
        }

        return year + sMonth + sDay;
    }
    public static String getMonthAsStringYYYYMM(int year, int month){
        // Pads only the month, so year and month 3 give the year followed by "03".
        String sMonth = String.valueOf(month);
        if (sMonth.length() == 1) {
            sMonth = "0" + sMonth;
        }

        return year + sMonth;
    }

    public static int getNumberOfDaysInMonth(int year, int month){
        // Months outside 1 to 12 return 0 instead of letting Calendar roll into another year.
        if (month < 1 || month > 12)
            return 0;

        // GregorianCalendar takes a 0-based month; a leap-year February gives 29.
        GregorianCalendar calendar = new GregorianCalendar(year,month-1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static Date getCombinedDateTime(Date date, Time time){
        // The date supplies year, month and day; a null date throws.
        Calendar cD = Calendar.getInstance();
        cD.setTime(date);

        Calendar combinedTime = Calendar.getInstance();

        // With a time, its hour, minute and second are used; the time's own date is ignored.
        if (time != null) {
            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(time);

            combinedTime.set(cD.get(Calendar.YEAR),
                    cD.get(Calendar.MONTH),
                    cD.get(Calendar.DATE),
                    timeCalendar.get(Calendar.HOUR_OF_DAY),
                    timeCalendar.get(Calendar.MINUTE),
                    timeCalendar.get(Calendar.SECOND));
        } else {
            // Without a time, the result is local midnight of the date.
            combinedTime.set(cD.get(Calendar.YEAR),
                    cD.get(Calendar.MONTH),
                    cD.get(Calendar.DATE),
                    0,0,0);
        }
        combinedTime.set(Calendar.MILLISECOND, 0);
        return combinedTime.getTime();
    }



    public static boolean isFormat12h(){
        return isFormat12h(countryISO);
    }

    public static boolean isFormat12h(String city){
        // Upper-cases the argument and compares it with the alpha-3 code of each listed Country; a
        // null argument throws NullPointerException, so setCountryISO(null) would make every
        // no-argument overload throw.
        boolean is12h = city.toUpperCase().equals(Country.Argentina.getISOCodeAlpha3()) //ARG
                || city.toUpperCase().equals(Country.Australia.getISOCodeAlpha3())     //AUS
                || city.toUpperCase().equals(Country.Bangladesh.getISOCodeAlpha3())    //BGD
                || city.toUpperCase().equals(Country.Barbados.getISOCodeAlpha3())      //BRB
                || city.toUpperCase().equals(Country.Belize.getISOCodeAlpha3())        //BLZ
                || city.toUpperCase().equals(Country.Bolivia.getISOCodeAlpha3())       //BOL
                || city.toUpperCase().equals(Country.Brazil.getISOCodeAlpha3())        //BRA
                || city.toUpperCase().equals(Country.Canada.getISOCodeAlpha3())        //CAN
                || city.toUpperCase().equals(Country.Chile.getISOCodeAlpha3())         //CHL
                || city.toUpperCase().equals(Country.Colombia.getISOCodeAlpha3())      //COL
                || city.toUpperCase().equals(Country.CostaRica.getISOCodeAlpha3())     //CRI
                || city.toUpperCase().equals(Country.Cuba.getISOCodeAlpha3())          //CUB
                || city.toUpperCase().equals(Country.Dominica.getISOCodeAlpha3())      //DMA
                || city.toUpperCase().equals(Country.DominicanRepublic.getISOCodeAlpha3())  //DOM
                || city.toUpperCase().equals(Country.Ecuador.getISOCodeAlpha3())       //ECU
                || city.toUpperCase().equals(Country.Egypt.getISOCodeAlpha3())         //EGY
                || city.toUpperCase().equals(Country.ElSalvador.getISOCodeAlpha3())    //SLV
                || city.toUpperCase().equals(Country.Grenada.getISOCodeAlpha3())       //GRD
                || city.toUpperCase().equals(Country.Guatemala.getISOCodeAlpha3())     //GTM
                || city.toUpperCase().equals(Country.Guyana.getISOCodeAlpha3())        //GUY
                || city.toUpperCase().equals(Country.Haiti.getISOCodeAlpha3())         //HTI
                || city.toUpperCase().equals(Country.Honduras.getISOCodeAlpha3())      //HND
                || city.toUpperCase().equals(Country.India.getISOCodeAlpha3())         //IND
                || city.toUpperCase().equals(Country.Ireland.getISOCodeAlpha3())       //IRL
                || city.toUpperCase().equals(Country.Jordan.getISOCodeAlpha3())        //JOR
                || city.toUpperCase().equals(Country.Malaysia.getISOCodeAlpha3())      //MYS
                || city.toUpperCase().equals(Country.Mexico.getISOCodeAlpha3())        //MEX
                || city.toUpperCase().equals(Country.NewZealand.getISOCodeAlpha3())    //NZL
                || city.toUpperCase().equals(Country.Nicaragua.getISOCodeAlpha3())     //NIC
                || city.toUpperCase().equals(Country.Pakistan.getISOCodeAlpha3())      //PAK
                || city.toUpperCase().equals(Country.Panama.getISOCodeAlpha3())        //PAN
                || city.toUpperCase().equals(Country.Paraguay.getISOCodeAlpha3())      //PRY
                || city.toUpperCase().equals(Country.Peru.getISOCodeAlpha3())          //PER
                || city.toUpperCase().equals(Country.Philippines.getISOCodeAlpha3())   //PHL
                || city.toUpperCase().equals(Country.SaudiArabia.getISOCodeAlpha3())   //SAU
                || city.toUpperCase().equals(Country.Suriname.getISOCodeAlpha3())      //SUR
                || city.toUpperCase().equals(Country.TrinidadAndTobago.getISOCodeAlpha3()) //TTO
                || city.toUpperCase().equals(Country.UnitedStates.getISOCodeAlpha3())  //USA
                || city.toUpperCase().equals(Country.Uruguay.getISOCodeAlpha3())       //URY
                || city.toUpperCase().equals(Country.Venezuela.getISOCodeAlpha3());    //VEN

        return is12h;

    }




    public static String getDateAndHourFormatted() {
        // Current date and time with three spaces before the hour; month first with AM/PM in
        // 12-hour countries, default locale.
        if(isFormat12h()){
            return getTimeAsString(new Date(), "MMM d   hh:mm a");
        }else{
            return getTimeAsString(new Date(), "d MMM   HH:mm");
        }
    }
    public static String getDateAndHourWithSecondsFormatted(){
        // Same choice as getDateAndHourFormatted but with seconds and a single space.
        if(isFormat12h()){
            return getTimeAsString(new Date(), "MMM d hh:mm:ss a");
        }else{
            return getTimeAsString(new Date(), "d MMM HH:mm:ss");
        }
    }

    public static String getFullDateAndHourWithoutSecondsFormatted(){
        // Numeric date and time; the order of day and month and the clock type follow the country.
        if(isFormat12h()){
            return getTimeAsString(new Date(), "MM/dd/yyyy hh:mm a");
        }else{
            return getTimeAsString(new Date(), "dd/MM/yyyy HH:mm");
        }
    }
    public static Date getDateTimeFromMillis(long millis){
        // Equivalent to new Date(millis), going through a Calendar.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    public static Time getTimeFromString(String aTime, String mask) {
        Time timeValue;
        // A null string or null mask also lands in the catch.
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(mask);
            Date parsedTime = formatter.parse(aTime);
            timeValue = new Time(parsedTime.getTime());
        } catch (Exception e) {
            // Any failure yields Time(0), the epoch instant, rather than null, so callers cannot
            // tell a failure apart from a time that parsed to that instant.
            timeValue = new Time(0);
        }
        return timeValue;
    }

    public static Long getMillisFromDateTime(Date date, Time time){
        // Returns a null Long when either part is missing, so callers that unbox it must check
        // first.
        if (date == null || time == null){
            return null;
        }
        Calendar dateCalendar = Calendar.getInstance();
        Calendar timeCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(date.getTime());
        timeCalendar.setTimeInMillis(time.getTime());
        int year = dateCalendar.get(Calendar.YEAR);
        int month = dateCalendar.get(Calendar.MONTH);
        int day = dateCalendar.get(Calendar.DATE);
        int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = timeCalendar.get(Calendar.MINUTE);
        int second = timeCalendar.get(Calendar.SECOND);

        Calendar dateTime = Calendar.getInstance();
        // Date fields from the date and clock fields from the time; milliseconds are set to zero.
        dateTime.set(year, month, day, hour, minute, second);
        dateTime.set(Calendar.MILLISECOND, 0);
        return dateTime.getTimeInMillis();
    }

    public static boolean datesInSameRupture(Time breakTime, Date breakDate, Date currentDate){
        // breakDate and currentDate are null-checked, but breakTime is used directly.
        if(breakDate != null && currentDate != null){
            Calendar calendarBreakTime = Calendar.getInstance();
            calendarBreakTime.setTimeInMillis(breakTime.getTime());

            Calendar calendarBreakDate = Calendar.getInstance();
            calendarBreakDate.setTimeInMillis(breakDate.getTime());
            // The break moment is built on breakDate's day with the break hour and minute; seconds
            // and milliseconds stay as breakDate had them.
            calendarBreakDate.set(Calendar.HOUR_OF_DAY, calendarBreakTime.get(Calendar.HOUR_OF_DAY));
            calendarBreakDate.set(Calendar.MINUTE, calendarBreakTime.get(Calendar.MINUTE));

            Date finalDate;
            Date initialDate;
            // Picks the 24-hour window that contains breakDate. Example with a 06:00 break: a
            // breakDate at 02:00 on day D gives the window from 06:00 on day D-1 to 06:00 on day
            // D; a breakDate at 09:00 gives 06:00 on day D to 06:00 on day D+1.
            if(breakDate.before(calendarBreakDate.getTime())){
                finalDate = new Date(calendarBreakDate.getTimeInMillis());
                calendarBreakDate.add(Calendar.DAY_OF_MONTH, -1);
                initialDate = new Date(calendarBreakDate.getTimeInMillis());
            }else{
                initialDate = new Date(calendarBreakDate.getTimeInMillis());
                calendarBreakDate.add(Calendar.DAY_OF_MONTH, 1);
                finalDate = new Date(calendarBreakDate.getTimeInMillis());
            }
            // Both ends are exclusive, so a currentDate exactly at a break moment is outside the
            // window.
            if(currentDate.after(initialDate) && currentDate.before(finalDate)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }


    public static boolean areWeWithinTheBreakTime(Time breakTime, Date lastBreakTime){

        // No previous break means false.
        if(lastBreakTime == null){
            return false;
        }
        Time breakTimeDefault = Time.valueOf("00:00:00");

        // A break time printing as "00:00:00" counts as no break configured and returns false.
        if(breakTime.toString().equals(breakTimeDefault.toString())){
            return false;
        }

        Calendar calendarBreakTime = Calendar.getInstance();
        calendarBreakTime.setTimeInMillis(breakTime.getTime());
        Calendar calendarBreakDate = Calendar.getInstance();
        calendarBreakDate.setTimeInMillis(lastBreakTime.getTime());
        // The break moment is placed on the same day as lastBreakTime, keeping that value's
        // seconds and milliseconds.
        calendarBreakDate.set(Calendar.HOUR_OF_DAY, calendarBreakTime.get(Calendar.HOUR_OF_DAY));
        calendarBreakDate.set(Calendar.MINUTE, calendarBreakTime.get(Calendar.MINUTE));


        // True when lastBreakTime lies before that day's break moment. Example with a 06:00 break:
        // a last break at 04:30 gives true, one at 07:00 gives false.
        if(lastBreakTime.before(calendarBreakDate.getTime())){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isTodayFromDate(Date date){
        if(date == null){
            return false;
        }
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(date);

        // Compares day of year and year with two separate current-time calendars; null gives
        // false.
        return calendarDate.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) &&
                calendarDate.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Drop millis resolution to put them to zero
     * @param millis Value to truncate
     * @param pow Number of last digits to put to zero
     */
    public static long setToZeroLastDigits(long millis, int pow) {
        // Example: pow 3 gives factor 1000, so 1234567 becomes 1234000. Java's long division
        // truncates toward zero, so -1234567 becomes -1234000.
        long factor = (long)Math.pow(10d, pow);

        return (millis / factor) * factor;
    }

    public static String getDateFromStringFormatted12h(String date){

        return getDateFromStringFormatted12h(date, countryISO);
    }

    public static String getDateFromStringFormatted12h(String date, String city){
        try {
            // The input is always parsed as day/month/year whatever the country; unparseable text
            // returns an empty string.
            SimpleDateFormat dateFormatUS = new SimpleDateFormat("dd/MM/yyyy");
            Date printDate = dateFormatUS.parse(date);
            // 12-hour countries get a numeric month-first date, others the medium style of
            // getDateAsString; both use the MsgCloud language locale.
            if(isFormat12h(city)){
                return getDateAsString(printDate, "MM/dd/yyyy");
            }else {
                return getDateAsString(printDate);
            }
        }catch (ParseException exception){
            return "";
        }
    }

    public static String getFormattedDate(Date date){
        // Uses the default-locale date formatter outside 12-hour countries and the "MMM d yyyy"
        // mask inside them.
        return getFormattedDate(date, SimpleDateFormat.getDateInstance(), "MMM d yyyy");
    }

    public static String getFormattedDate(Date date, DateFormat formatterFMT, String dateWithFormat12){
        String dateFormatted = "";
        // In 12-hour countries the third argument is passed as a mask to getDateTimeAsString12h;
        // otherwise the given formatter alone decides the text.
        if(isFormat12h()){
            dateFormatted = DateUtils.getDateTimeAsString12h(date, dateWithFormat12);
        }else{
            dateFormatted = formatterFMT.format(date);
        }
        return dateFormatted;
    }


    public static String getFormattedTime(Date date){
        // Default: the default-locale time formatter, or "HH:mm:ss" turned into "hh:mm:ss a" in
        // 12-hour countries.
        return getFormattedTime(date, SimpleDateFormat.getTimeInstance(), "HH:mm:ss");
    }

    public static String getFormattedTime(Date date, DateFormat formatterFMT, String dateWithFormat12){
        String timeFormatted = "";
        // The mask goes through get12HTimeMask, which returns it unchanged only when no 24-hour
        // pattern is found in it.
        if(isFormat12h()){
            timeFormatted = DateUtils.getTimeAsString(date, DateUtils.get12HTimeMask(dateWithFormat12));
        }else{
            timeFormatted = formatterFMT.format(date);
        }
        return timeFormatted;
    }

    public static void setCountryISO(String countryISO) {
        // Shared by every caller; the 12/24-hour choices of the no-argument overloads change from
        // the next call on.
        DateUtils.countryISO = countryISO;
    }

    public static LocalDate parseLocalDate(Date date) {
        // Interprets the instant in the system default zone to get the local calendar day.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static LocalTime parseLocalTime(Date date){
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalTime();
    }

    public static LocalDate parseLocalDate(String dateString) throws Exception {
        // Parses ISO-style year-month-day text with the default time zone; bad text throws
        // ParseException.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static LocalTime parseLocalTime(String dateString) throws Exception {
        // Parses a clock time onto SimpleDateFormat's base day and converts it back in the system
        // zone, so the hour, minute and second come back as written.
        Date date = new SimpleDateFormat("HH:mm:ss").parse(dateString);
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalTime();
    }

    public static Date getDateFromLocalDate(LocalDate localDate){
        // The start of the given day in the system default zone, turned into a Date.
        Instant instant = localDate.atStartOfDay(ZoneId.systemDefault()).toInstant();
        return Date.from(instant);
    }

    public static String getTimeAsHour(Time timeStamp){
        // Hour and minute of the Time, each padded to two digits, as "HH:mm"; seconds are dropped.
        Calendar c = Calendar.getInstance();
        c.setTime(timeStamp);
        StringBuilder hours = new StringBuilder(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
        while (hours.length()<2)
            hours.insert(0, "0");
        StringBuilder minutes = new StringBuilder(String.valueOf(c.get(Calendar.MINUTE)));
        while (minutes.length()<2)
            minutes.insert(0, "0");
        return hours + ":" + minutes;
    }

    public static String getMask(boolean writeTime){
        // Four masks from two choices: whether to include the time, and whether the shared country
        // uses 12-hour time.
        String mask = "";
        boolean is12H = isFormat12h(countryISO);
        if (writeTime){
            if (is12H){
                mask = "MMM dd yyyy  hh:mm a";
            } else {
                mask = "dd MMM yyyy  HH:mm";
            }
        } else {
            if (is12H){
                mask = "MMM dd yyyy";
            } else {
                mask = "dd MMM yyyy";
            }
        }
        return mask;
    }

    public static Time getDefaultStartTime(){
        // Today's date at 00:00:00.000, not the fixed base date used by getTime(hour, minute,
        // second).
        Calendar cT = Calendar.getInstance();

        cT.set(Calendar.HOUR_OF_DAY, 0);
        cT.set(Calendar.MINUTE, 0);
        cT.set(Calendar.SECOND, 0);
        cT.set(Calendar.MILLISECOND,0);
        Time time = new Time(cT.getTimeInMillis());

        return time;
    }

    public static Time getDefaultEndTime(){
        // Today's date at 23:59:59.000, the last whole second of the day.
        Calendar cT = Calendar.getInstance();

        cT.set(Calendar.HOUR_OF_DAY, 23);
        cT.set(Calendar.MINUTE, 59);
        cT.set(Calendar.SECOND, 59);
        cT.set(Calendar.MILLISECOND,0);
        Time time = new Time(cT.getTimeInMillis());

        return time;
    }

    public static int getHourIn12H(int hourIn24, boolean showZeroAsHour12){
        // Example: 13 gives 1. Hours 0 and 12 both give 0 from the remainder, which becomes 12
        // unless showZeroAsHour12 is true, in which case 0 is kept.
        int hourIn12 = hourIn24 % 12;
        if (hourIn12 == 0 && !showZeroAsHour12){
            hourIn12 = 12;
        }
        return hourIn12;
    }
}
