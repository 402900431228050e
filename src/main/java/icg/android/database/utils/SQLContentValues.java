/*
 * Wraps one ContentValues that callers fill column by column through put, which picks the stored
 * form from the runtime type of each value; getContentValues then hands that same object on, and
 * clear empties it so the wrapper can be reused for another row.
 */
package icg.android.database.utils;

import android.content.ContentValues;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Column values for one row, turned into what SQLite stores: the same conversions as
 * DatabaseConnection uses for bound parameters, so a value written here reads back through the
 * same queries. Dates become "yyyy-MM-dd HH:mm:ss" text (a Time "HH:mm:ss", a LocalDate
 * "yyyy-MM-dd"), BigDecimal a double, booleans 1 or 0, UUIDs their text, and null a NULL column.
 */
public class SQLContentValues {

    /**
     * Backing store; getContentValues returns this very instance, so changes made through the
     * returned object show up here too.
     */
    private final ContentValues contentValues = new ContentValues();

    /**
     * The type checks run in order and the first match wins; a value of any type not listed falls
     * through to its String.valueOf text.
     */
    public void put(String key, Object value) {
        if (value == null) {
            contentValues.putNull(key);
        } else if (value instanceof String) {
            contentValues.put(key, (String) value);
        } else if (value instanceof Integer) {
            contentValues.put(key, (Integer) value);
        } else if (value instanceof Long) {
            contentValues.put(key, (Long) value);
        } else if (value instanceof Short) {
            contentValues.put(key, (Short) value);
        } else if (value instanceof Byte) {
            contentValues.put(key, (Byte) value);
        } else if (value instanceof Double) {
            contentValues.put(key, (Double) value);
        } else if (value instanceof Float) {
            contentValues.put(key, (Float) value);
        } else if (value instanceof BigDecimal) {
            contentValues.put(key, ((BigDecimal) value).doubleValue());
        } else if (value instanceof Boolean) {
            contentValues.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof byte[]) {
            contentValues.put(key, (byte[]) value);
        } else if (value instanceof Time) {
            contentValues.put(key, new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format((Time) value));
        } else if (value instanceof Date) {
            contentValues.put(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format((Date) value));
        } else if (value instanceof LocalDate) {
            contentValues.put(key, DateTimeFormatter.ofPattern("yyyy-MM-dd").format((LocalDate) value));
        } else if (value instanceof LocalDateTime) {
            contentValues.put(key, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format((LocalDateTime) value));
        } else if (value instanceof UUID || value instanceof Character || value instanceof Enum) {
            contentValues.put(key, value.toString());
        } else {
            contentValues.put(key, String.valueOf(value));
        }
    }

    public void clear() {
        contentValues.clear();
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    @Override
    public String toString() {
        return contentValues.toString();
    }
}
