/*
 * Lets JDBC-style record mappers read an Android Cursor. Each typed getter first goes through
 * isNull, which range-checks the 0-based column and records lastWasNull for wasNull. It then reads
 * the value through the cursor and turns SQL NULL into 0, false or null. Label getters find the
 * column with index() and pass it to the index getters, so both routes give the same result. Date
 * getters share readDateTime, which tidies the stored text and tries three patterns by length.
 * Navigation methods translate JDBC's 1-based rows into the cursor's 0-based positions, and the
 * only state besides the cursor is the last-was-null flag.
 */
package icg.android.database.utils;

import android.database.Cursor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A read-only, forward and scrollable view of an SQLite cursor through java.sql.ResultSet, so the
 * record mappers written for JDBC read the local database unchanged. The cursor stays owned by
 * the query that opened it: moving and closing it is the query's business.
 * <p>
 * Column indexes are the cursor's own, starting at 0 (DatabaseConnection reads column 0 for single
 * values). Dates are stored as text: "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "HH:mm:ss", as
 * DatabaseConnection binds them; booleans as 0/1. Update and large-object methods are not
 * supported.
 */
public class CustomResultSet implements ResultSet {

    /**
     * readDateTime picks a pattern by the length of the trimmed text. 19 characters uses the full
     * date-time pattern, 10 uses the date pattern and 8 uses the time pattern.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "HH:mm:ss";

    /**
     * Every getter reads from this cursor's current row, and the navigation methods move it
     * directly. Nothing here caches rows, so a read reflects wherever the cursor was last left.
     */
    private final Cursor cursor;
    /**
     * Holds the NULL state of the last column read through isNull or getObject(int), and wasNull
     * reports it. A label lookup that throws before reading leaves it unchanged. clearWarnings
     * resets it to false.
     */
    private boolean lastWasNull;

    /**
     * No position is set here. Reads use whatever row the cursor is on, so a caller must move it
     * with next(), first() or absolute() before reading a column.
     */
    public CustomResultSet(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * The current row as column name to value, in column order. Values are typed as getObject
     * returns them.
     */
    public Map<String, Object> toMap() {
        // A LinkedHashMap keeps the cursor's column order. If two columns share a name, as two
        // "Name" columns from a join might, the later value replaces the earlier one but keeps the
        // first one's position.
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Uses readObject rather than getObject, so building the map never changes what
            // wasNull reports.
            row.put(cursor.getColumnName(i), readObject(i));
        }
        return row;
    }

    /**
     * Resolves a label in up to three tries: the exact label, then the part after the last dot,
     * then a case-insensitive scan of the bare name. For "P.IsEbt" on a column named "IsEBT", the
     * first two lookups return -1 and the scan finds it.
     */
    private int index(String columnLabel) throws SQLException {
        int index = cursor.getColumnIndex(columnLabel);
        if (index < 0) {
            // A qualified label such as "S.SaleId" is returned by SQLite under its bare name.
            int dot = columnLabel.lastIndexOf('.');
            // Only the text after the last dot is tried, so "A.B.Col" is looked up as "Col".
            if (dot >= 0) index = cursor.getColumnIndex(columnLabel.substring(dot + 1));
        }
        if (index < 0) {
            // Labels match whatever their case, as a JDBC result set matches them ("IsEbt" reads P.IsEBT).
            String name = columnLabel.substring(columnLabel.lastIndexOf('.') + 1);
            // The loop condition stops at the first case-insensitive match. If several columns
            // differ only in case, the leftmost one wins.
            for (int i = 0; i < cursor.getColumnCount() && index < 0; i++)
                if (name.equalsIgnoreCase(cursor.getColumnName(i))) index = i;
        }
        // An unknown label fails here, before any cursor read. The typed getters therefore never
        // fall back to a default value for a misspelt column.
        if (index < 0) throw new SQLException("Column not found: " + columnLabel);
        return index;
    }

    /**
     * Turns a bad index into an SQLException that a JDBC mapper expects, instead of letting the
     * cursor throw its own exception type. Valid indexes run from 0 to getColumnCount() minus 1.
     */
    private void checkIndex(int columnIndex) throws SQLException {
        if (columnIndex < 0 || columnIndex >= cursor.getColumnCount())
            throw new SQLException("Column index out of range: " + columnIndex);
    }

    /**
     * Every call overwrites lastWasNull, so wasNull always answers for the most recent column read
     * through this method.
     */
    private boolean isNull(int columnIndex) throws SQLException {
        checkIndex(columnIndex);
        lastWasNull = cursor.isNull(columnIndex);
        return lastWasNull;
    }

    /**
     * Maps SQLite storage classes to Java objects. INTEGER becomes Integer or Long, FLOAT becomes
     * Double, BLOB becomes byte[], and anything else is read as String.
     */
    private Object readObject(int columnIndex) {
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                long value = cursor.getLong(columnIndex);
                // Narrows to Integer when the value fits, so mappers that cast to Integer work for
                // ordinary ids. For example 5 returns Integer 5, while 3000000000 is above
                // 2147483647 and stays a Long.
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) return (int) value;
                return value;
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(columnIndex);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(columnIndex);
            // The default case covers FIELD_TYPE_STRING, which is the form the stored date text
            // takes.
            default:
                return cursor.getString(columnIndex);
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call because that class is not thread-safe.
     * Locale.ROOT keeps digit parsing independent of the device locale. Non-lenient parsing
     * rejects out-of-range fields such as month 13 instead of rolling them over. Returning null
     * lets readDateTime try the next pattern.
     */
    private static java.util.Date parse(String text, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setLenient(false);
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads stored date/time text in any of the three stored forms, or a number of milliseconds.
     */
    private java.util.Date readDateTime(int columnIndex) throws SQLException {
        // NULL is checked first, so the date getters return null and wasNull reports true.
        if (isNull(columnIndex)) return null;
        // An INTEGER column is taken as milliseconds since the epoch and is not parsed as text.
        if (cursor.getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) return new java.util.Date(cursor.getLong(columnIndex));
        // Leading and trailing spaces are trimmed so that the length checks below match the stored
        // forms.
        String text = cursor.getString(columnIndex).trim();
        // ISO text longer than 19 characters, such as "yyyy-MM-ddTHH:mm:ss.SSS" or text with a
        // zone suffix, keeps its date and time joined by a space. Milliseconds and any zone are
        // dropped, so the result is read in the device zone.
        if (text.length() > 19 && text.charAt(10) == 'T') text = text.substring(0, 10) + " " + text.substring(11, 19);
        else if (text.length() > 19) text = text.substring(0, 19);
        // Exactly 19 characters with a 'T' separator, as in "yyyy-MM-ddTHH:mm:ss", is normalised
        // to a space before parsing.
        java.util.Date date = text.length() == 19 ? parse(text.replace('T', ' '), DATE_TIME_PATTERN) : null;
        // Ten characters are read as a date only, which gives midnight in the device zone.
        if (date == null && text.length() == 10) date = parse(text, DATE_PATTERN);
        // Eight characters are read as a time only, which SimpleDateFormat places on the epoch day
        // in the device zone.
        if (date == null && text.length() == 8) date = parse(text, TIME_PATTERN);
        // Any other length, or text that fails its pattern, throws. For example "12:30" has 5
        // characters and matches no pattern.
        if (date == null) throw new SQLException("Not a date: " + text);
        return date;
    }

    @Override
    public boolean next() throws SQLException {
        // Returns false once the cursor moves past the last row, which ends the usual while
        // (rs.next()) loop.
        return cursor.moveToNext();
    }

    @Override
    public void close() throws SQLException {
        // Closing here closes the wrapped cursor itself, after which isClosed reports true.
        cursor.close();
    }

    @Override
    public boolean wasNull() throws SQLException {
        return lastWasNull;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        // Non-text columns come back in their text form from the cursor, for example INTEGER 7 as
        // "7".
        if (isNull(columnIndex)) return null;
        return cursor.getString(columnIndex);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        // NULL reads as false, as JDBC specifies. Call wasNull to tell it apart from a stored
        // false.
        if (isNull(columnIndex)) return false;
        if (cursor.getType(columnIndex) == Cursor.FIELD_TYPE_STRING) {
            String text = cursor.getString(columnIndex).trim();
            // Text counts as true only for "true" in any case or "1". Text such as "yes" or "0"
            // gives false.
            return text.equalsIgnoreCase("true") || text.equals("1");
        }
        // Non-text columns are true when their integer value is not zero, which matches booleans
        // stored as 0/1.
        return cursor.getLong(columnIndex) != 0;
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        // Narrowing keeps the low 8 bits, so a stored 300 reads as 44.
        return isNull(columnIndex) ? 0 : (byte) cursor.getLong(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return isNull(columnIndex) ? 0 : cursor.getShort(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        // NULL reads as 0, so a mapper that must tell a missing id from id 0 checks wasNull right
        // after this call.
        return isNull(columnIndex) ? 0 : cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        // Same NULL-to-0 rule as getInt, without narrowing the stored 64-bit value.
        return isNull(columnIndex) ? 0 : cursor.getLong(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return isNull(columnIndex) ? 0 : cursor.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        // NULL gives 0.0. Amount mappers that need to see a missing value must check wasNull.
        return isNull(columnIndex) ? 0 : cursor.getDouble(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // Rounds with HALF_UP after the exact read, so a stored 2.345 with scale 2 gives 2.35.
        // NULL stays null.
        BigDecimal value = getBigDecimal(columnIndex);
        return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        // Returns the stored bytes for BLOB columns. NULL gives null rather than an empty array.
        if (isNull(columnIndex)) return null;
        return cursor.getBlob(columnIndex);
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        // The time of day is kept as stored, not cut to midnight, so a date-time column read here
        // keeps its hours.
        java.util.Date date = readDateTime(columnIndex);
        return date == null ? null : new Date(date.getTime());
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        // The date part is kept, so the milliseconds are those of the full stored moment.
        java.util.Date date = readDateTime(columnIndex);
        return date == null ? null : new Time(date.getTime());
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        // Built from whole-second text, so the nanoseconds are zero unless the column holds
        // integer milliseconds.
        java.util.Date date = readDateTime(columnIndex);
        return date == null ? null : new Timestamp(date.getTime());
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        // index throws for an unknown label before any read, so lastWasNull keeps its previous
        // value.
        return getString(index(columnLabel));
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(index(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return getByte(index(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(index(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        // Resolves through the same dot and case fallbacks as every other label getter.
        return getInt(index(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(index(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(index(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        // Returns 0.0 for NULL, just as the index version does.
        return getDouble(index(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(index(columnLabel), scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(index(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        // Takes the same date parsing path as the index version, including the rule that a column
        // of integer milliseconds is read as a moment in time.
        return getDate(index(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(index(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        // Long ISO text loses any zone suffix here as well, so the result is in the device zone.
        return getTimestamp(index(columnLabel));
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // SQLite reports problems as exceptions, never as warnings.
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        // Also resets lastWasNull, so wasNull reports false until the next column read.
        lastWasNull = false;
    }

    @Override
    public String getCursorName() throws SQLException {
        // There is no named cursor behind this view to report.
        throw new SQLFeatureNotSupportedException("getCursorName");
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Column names are available through toMap or by unwrapping the Cursor.
        throw new SQLFeatureNotSupportedException("getMetaData");
    }

    /**
     * Declares no SQLException: DatabaseConnection reads column 0 without a handler. A column out
     * of range fails as the cursor does, and the query wraps the failure.
     */
    @Override
    public Object getObject(int columnIndex) {
        // Sets lastWasNull itself because no checkIndex call runs here. readObject then picks the
        // Java type from the storage class.
        lastWasNull = cursor.isNull(columnIndex);
        return lastWasNull ? null : readObject(columnIndex);
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        // This version can throw SQLException because index does for an unknown label.
        return getObject(index(columnLabel));
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // Text goes through getString, which already returns null for NULL.
        if (type == String.class) return type.cast(getString(columnIndex));
        // For the boxed types the NULL check comes first, because the primitive getters would turn
        // NULL into 0 or false. A NULL column asked for as Integer therefore returns null, not 0.
        if (type == Integer.class) return isNull(columnIndex) ? null : type.cast(getInt(columnIndex));
        if (type == Long.class) return isNull(columnIndex) ? null : type.cast(getLong(columnIndex));
        if (type == Double.class) return isNull(columnIndex) ? null : type.cast(getDouble(columnIndex));
        if (type == Boolean.class) return isNull(columnIndex) ? null : type.cast(getBoolean(columnIndex));
        // BigDecimal and the date types come from getters that already return null for NULL, so no
        // extra check is needed.
        if (type == BigDecimal.class) return type.cast(getBigDecimal(columnIndex));
        if (type == Date.class) return type.cast(getDate(columnIndex));
        if (type == Time.class) return type.cast(getTime(columnIndex));
        if (type == Timestamp.class) return type.cast(getTimestamp(columnIndex));
        if (type == byte[].class) return type.cast(getBytes(columnIndex));
        // Any other class, such as Float, Short or UUID, is rejected rather than converted.
        throw new SQLFeatureNotSupportedException("getObject as " + type.getName());
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(index(columnLabel), type);
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        // Returns the cursor's 0-based index, not a JDBC 1-based one, so the result can be passed
        // straight to this class's index getters.
        return index(columnLabel);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // NULL gives null. Otherwise the storage class decides how the number is built.
        if (isNull(columnIndex)) return null;
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_INTEGER:
                // Integer values convert exactly, for example 42 becomes 42 with scale 0.
                return BigDecimal.valueOf(cursor.getLong(columnIndex));
            case Cursor.FIELD_TYPE_FLOAT:
                // valueOf goes through Double.toString, so a stored 0.1 gives 0.1 and not the long
                // binary expansion of the double.
                return BigDecimal.valueOf(cursor.getDouble(columnIndex));
            default:
                try {
                    // Text keeps its written scale after trimming, so " 12.50 " gives 12.50 with
                    // scale 2.
                    return new BigDecimal(cursor.getString(columnIndex).trim());
                } catch (NumberFormatException e) {
                    // Non-numeric text such as "abc" is reported with the original text and the
                    // NumberFormatException as its cause.
                    throw new SQLException("Not a number: " + cursor.getString(columnIndex), e);
                }
        }
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(index(columnLabel));
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        return cursor.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        return cursor.isAfterLast();
    }

    @Override
    public boolean isFirst() throws SQLException {
        return cursor.isFirst();
    }

    @Override
    public boolean isLast() throws SQLException {
        return cursor.isLast();
    }

    @Override
    public void beforeFirst() throws SQLException {
        // Position -1 is the cursor's before-first state, so the next call to next() lands on the
        // first row.
        cursor.moveToPosition(-1);
    }

    @Override
    public void afterLast() throws SQLException {
        // Position getCount() is one past the last row, which is the cursor's after-last state.
        cursor.moveToPosition(cursor.getCount());
    }

    @Override
    public boolean first() {
        // Returns false when the cursor has no rows.
        return cursor.moveToFirst();
    }

    @Override
    public boolean last() throws SQLException {
        // Returns false when the cursor has no rows.
        return cursor.moveToLast();
    }

    @Override
    public int getRow() throws SQLException {
        // JDBC rows count from 1; 0 means no current row.
        return cursor.isBeforeFirst() || cursor.isAfterLast() ? 0 : cursor.getPosition() + 1;
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        // Converts JDBC's 1-based row to a cursor position. With 5 rows, absolute(1) goes to
        // position 0, absolute(-1) goes to 4, the last row, and absolute(-2) goes to 3.
        // absolute(0) goes to -1, before the first row, where the cursor reports no row.
        int position = row >= 0 ? row - 1 : cursor.getCount() + row;
        return cursor.moveToPosition(position);
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        // The offset counts from the current row, so relative(2) on the first row moves to the
        // third.
        return cursor.move(rows);
    }

    @Override
    public boolean previous() throws SQLException {
        // Returns false when there is no earlier row.
        return cursor.moveToPrevious();
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Only forward fetching is accepted, even though the navigation methods can move
        // backwards.
        if (direction != FETCH_FORWARD) throw new SQLFeatureNotSupportedException("setFetchDirection");
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        // Apart from the check for a negative value, the size has no effect here.
        if (rows < 0) throw new SQLException("Negative fetch size");
    }

    @Override
    public int getFetchSize() throws SQLException {
        // Reports the cursor's row count, whatever size was set before.
        return cursor.getCount();
    }

    @Override
    public int getType() throws SQLException {
        // Matches the backward and absolute moves that the navigation methods provide.
        return TYPE_SCROLL_INSENSITIVE;
    }

    @Override
    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        // A read-only view never changes a row, so all three row-state checks answer false.
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        return false;
    }

    @Override
    public Statement getStatement() throws SQLException {
        // There is no statement object behind this view to return.
        throw new SQLFeatureNotSupportedException("getStatement");
    }

    @Override
    public int getHoldability() throws SQLException {
        // A fixed answer: nothing in this class reacts to commits.
        return CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Reports true after close(), because close() closes the wrapped cursor.
        return cursor.isClosed();
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        // National strings are read like any other text column.
        return getString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // Stored text carries no zone: it is read in the device zone whatever the calendar.
        return getDate(columnIndex);
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        // The calendar is ignored here too, as in the index version.
        return getDate(index(columnLabel));
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return getTime(columnIndex);
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        // The calendar is ignored. The time is read through readDateTime in the device zone.
        return getTime(index(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return getTimestamp(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        // The calendar is ignored. The stored text is read through readDateTime in the device
        // zone.
        return getTimestamp(index(columnLabel));
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap(Cursor.class) returns the wrapped cursor, which gives access to what this view
        // does not expose, such as column names or the cursor's own methods.
        if (iface.isInstance(this)) return iface.cast(this);
        if (iface.isInstance(cursor)) return iface.cast(cursor);
        // Any type that neither this class nor the wrapped cursor implements is rejected.
        throw new SQLException("Not a wrapper of " + iface.getName());
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Gives the same answer unwrap would, so checking isWrapperFor first avoids the exception.
        return iface.isInstance(this) || iface.isInstance(cursor);
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        // Stream readers are not offered. Text columns can be read whole with getString.
        throw new SQLFeatureNotSupportedException("getAsciiStream");
    }

    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getUnicodeStream");
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        // Binary content can be read whole with getBytes instead.
        throw new SQLFeatureNotSupportedException("getBinaryStream");
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getAsciiStream");
    }

    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getUnicodeStream");
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBinaryStream");
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        // Read the text whole with getString instead.
        throw new SQLFeatureNotSupportedException("getCharacterStream");
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getCharacterStream");
    }

    /**
     * Each update method throws, because nothing here writes to the cursor.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNull");
    }

    @Override
    public void updateBoolean(int columnIndex, boolean boolean1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean");
    }

    @Override
    public void updateByte(int columnIndex, byte byte1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte");
    }

    @Override
    public void updateShort(int columnIndex, short short1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort");
    }

    @Override
    public void updateInt(int columnIndex, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt");
    }

    @Override
    public void updateLong(int columnIndex, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong");
    }

    @Override
    public void updateFloat(int columnIndex, float float1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat");
    }

    @Override
    public void updateDouble(int columnIndex, double double1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble");
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal bigDecimal1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal");
    }

    @Override
    public void updateString(int columnIndex, String string1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString");
    }

    @Override
    public void updateBytes(int columnIndex, byte[] byte1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes");
    }

    @Override
    public void updateDate(int columnIndex, Date date1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate");
    }

    @Override
    public void updateTime(int columnIndex, Time time1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime");
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp timestamp1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream inputStream1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream inputStream1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    @Override
    public void updateObject(int columnIndex, Object object1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    @Override
    public void updateObject(int columnIndex, Object object1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNull");
    }

    @Override
    public void updateBoolean(String columnLabel, boolean boolean1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean");
    }

    @Override
    public void updateByte(String columnLabel, byte byte1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte");
    }

    @Override
    public void updateShort(String columnLabel, short short1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort");
    }

    @Override
    public void updateInt(String columnLabel, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt");
    }

    @Override
    public void updateLong(String columnLabel, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong");
    }

    @Override
    public void updateFloat(String columnLabel, float float1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat");
    }

    @Override
    public void updateDouble(String columnLabel, double double1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble");
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal bigDecimal1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal");
    }

    @Override
    public void updateString(String columnLabel, String string1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString");
    }

    @Override
    public void updateBytes(String columnLabel, byte[] byte1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes");
    }

    @Override
    public void updateDate(String columnLabel, Date date1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate");
    }

    @Override
    public void updateTime(String columnLabel, Time time1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime");
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp timestamp1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream inputStream1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream inputStream1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    @Override
    public void updateObject(String columnLabel, Object object1, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    @Override
    public void updateObject(String columnLabel, Object object1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    @Override
    public void insertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("insertRow");
    }

    @Override
    public void updateRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRow");
    }

    @Override
    public void deleteRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("deleteRow");
    }

    @Override
    public void refreshRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("refreshRow");
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw new SQLFeatureNotSupportedException("cancelRowUpdates");
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToInsertRow");
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToCurrentRow");
    }

    /**
     * Type maps are not used. The typed getObject covers the supported conversions.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject");
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef");
    }

    /**
     * Blob objects are not built, but getBytes returns the same stored bytes.
     */
    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBlob");
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        // Clob objects are not built. getString returns the whole text.
        throw new SQLFeatureNotSupportedException("getClob");
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getArray");
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map1) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject");
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef");
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getBlob");
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getClob");
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getArray");
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        // URL columns are not converted. Read the text with getString and build a URL from it.
        throw new SQLFeatureNotSupportedException("getURL");
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getURL");
    }

    @Override
    public void updateRef(int columnIndex, Ref ref1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef");
    }

    @Override
    public void updateRef(String columnLabel, Ref ref1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef");
    }

    @Override
    public void updateBlob(int columnIndex, Blob blob1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    @Override
    public void updateBlob(String columnLabel, Blob blob1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    @Override
    public void updateClob(int columnIndex, Clob clob1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    @Override
    public void updateClob(String columnLabel, Clob clob1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    @Override
    public void updateArray(int columnIndex, Array array1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray");
    }

    @Override
    public void updateArray(String columnLabel, Array array1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray");
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        // RowId objects are not built. SQLite's rowid can be selected as a column and read with
        // getLong.
        throw new SQLFeatureNotSupportedException("getRowId");
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRowId");
    }

    @Override
    public void updateRowId(int columnIndex, RowId rowId1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId");
    }

    @Override
    public void updateRowId(String columnLabel, RowId rowId1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId");
    }

    @Override
    public void updateNString(int columnIndex, String string1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString");
    }

    @Override
    public void updateNString(String columnLabel, String string1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString");
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        // NClob objects are not built. getNString returns the text.
        throw new SQLFeatureNotSupportedException("getNClob");
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNClob");
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        // XML columns are not supported. Read the text with getString.
        throw new SQLFeatureNotSupportedException("getSQLXML");
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getSQLXML");
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML sQLXML1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML");
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML sQLXML1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML");
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        // No reader is built. getNString returns the whole text.
        throw new SQLFeatureNotSupportedException("getNCharacterStream");
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNCharacterStream");
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream inputStream1, long length) throws SQLException {
        // The stream forms of update with a length also throw.
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream inputStream1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream inputStream1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream inputStream1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader1, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream inputStream1) throws SQLException {
        // The stream forms of update without a length throw as well.
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream inputStream1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream inputStream1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream inputStream1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    @Override
    public void updateClob(int columnIndex, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    @Override
    public void updateClob(String columnLabel, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    /**
     * This last update method throws as well, so every write in this class ends in an
     * SQLFeatureNotSupportedException.
     */
    @Override
    public void updateNClob(String columnLabel, Reader reader1) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }
}
