package icg.tpv.mappers;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reading of columns a query may or may not give: the mappers shared by several queries (some
 * select every column of the table with *, others a fixed list, some add translated or joined
 * columns only in certain cases) read those columns through here, getting the default when the
 * row has no such column.
 */
final class MapperUtils {

    private MapperUtils() {
    }

    /**
     * Whether the row has the column (a qualified label such as "P.Name" is looked up by its bare
     * name, as the result set does).
     */
    static boolean hasColumn(ResultSet rs, String column) {
        try {
            rs.findColumn(column);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    static int getInt(ResultSet rs, String column, int defaultValue) throws SQLException {
        return hasColumn(rs, column) ? rs.getInt(column) : defaultValue;
    }

    static long getLong(ResultSet rs, String column, long defaultValue) throws SQLException {
        return hasColumn(rs, column) ? rs.getLong(column) : defaultValue;
    }

    static double getDouble(ResultSet rs, String column, double defaultValue) throws SQLException {
        return hasColumn(rs, column) ? rs.getDouble(column) : defaultValue;
    }

    static boolean getBoolean(ResultSet rs, String column, boolean defaultValue) throws SQLException {
        return hasColumn(rs, column) ? rs.getBoolean(column) : defaultValue;
    }

    static String getString(ResultSet rs, String column, String defaultValue) throws SQLException {
        return hasColumn(rs, column) ? rs.getString(column) : defaultValue;
    }

    static BigDecimal getBigDecimal(ResultSet rs, String column, BigDecimal defaultValue) throws SQLException {
        return hasColumn(rs, column) ? rs.getBigDecimal(column) : defaultValue;
    }

    static Timestamp getTimestamp(ResultSet rs, String column) throws SQLException {
        return hasColumn(rs, column) ? rs.getTimestamp(column) : null;
    }

    static byte[] getBytes(ResultSet rs, String column) throws SQLException {
        return hasColumn(rs, column) ? rs.getBytes(column) : null;
    }
}
