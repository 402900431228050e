package icg.tpv.entities.utilities;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Ids of sales, cash counts and other records are uuids. They are kept as text in the local
 * database and may be typed or scanned in the usual 36 character form, in 32 hex digits without
 * hyphens or between braces.
 */
public class UuidUtils {

    private static final Pattern HYPHENATED = Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    private static final Pattern COMPACT = Pattern.compile("^[0-9a-fA-F]{32}$");

    /**
     * The uuid stored in a column, or null when the column is null or empty.
     */
    public static UUID getUUID(ResultSet rs, String columnName) throws SQLException {
        String value = rs.getString(columnName);
        if (value == null || value.trim().isEmpty())
            return null;
        return parseICGUUID(value);
    }

    public static boolean isValidUUID(String value) {
        String text = strip(value);
        return text != null && (HYPHENATED.matcher(text).matches() || COMPACT.matcher(text).matches());
    }

    /**
     * Reads a uuid in any of the accepted forms. Text that is not a uuid gives null.
     */
    public static UUID parseICGUUID(String value) {
        String text = strip(value);
        if (text == null)
            return null;
        if (COMPACT.matcher(text).matches())
            text = text.substring(0, 8) + "-" + text.substring(8, 12) + "-" + text.substring(12, 16) + "-" + text.substring(16, 20) + "-" + text.substring(20);
        if (!HYPHENATED.matcher(text).matches())
            return null;
        return UUID.fromString(text);
    }

    private static String strip(String value) {
        if (value == null)
            return null;
        String text = value.trim();
        if (text.startsWith("{") && text.endsWith("}"))
            text = text.substring(1, text.length() - 1).trim();
        return text;
    }
}
