package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns the current row of a query result into one object. The result set is positioned on the
 * row before the call, and the mapper reads it by column name without moving it. A mapper may
 * itself query the database (ConnectionException); the query that runs it wraps any failure.
 */
public interface RecordMapper<T> {

    T map(ResultSet rs) throws SQLException, ConnectionException;
}
