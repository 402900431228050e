/*
 * Runs the program's SQLite work through the writable database that DatabaseManager hands out,
 * fetched again on every call. Typed insert, update, delete and upsert methods take
 * SQLContentValues, while fluent SingleRowQuery and MultiRowQuery builders bind parameters, run on
 * go() and map rows through a RecordMapper. Deprecated ExecuteQuery subclasses take raw SQL text;
 * the insert and update kinds first try it as written and, if that throws, parse it with regexes
 * into framework calls. logDatabaseError sends failures to Logcat at once and to DaoLog through
 * one background thread, and the methods that call it then rethrow a ConnectionException. Each
 * transactionOpen takes a lock that the matching commit or rollback on the same thread releases.
 */
package icg.android.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;

import icg.android.database.services.log.DaoLog;
import icg.android.database.utils.CustomResultSet;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.utilities.DateUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances hold the verbose flag, the transaction lock and the date formatters, while the
 * callback, executor and DaoLog are static and shared by every instance. The nested query classes
 * are static, so they reach the connection only through DatabaseManager.getInstance().
 */
public class DatabaseConnection {
    private static final String TAG = "DATABASE CONNECTION";
    private static final String TRANSACTION_TAG = "DATABASE TRANSACTION";
    /**
     * Overwritten by every constructor call, so the most recently built connection's callback
     * receives every error. It is invoked on the logging thread rather than on the thread that
     * failed.
     */
    private static Consumer<Exception> exceptionCallback;
    /**
     * One worker thread, so DaoLog writes happen in the order they were queued and never block the
     * thread that ran the SQL.
     */
    private static final Executor singleExecutor = Executors.newSingleThreadExecutor();
    private static final DaoLog daoLog = new DaoLog();

    /**
     * Group 1 is the table, group 2 the column list and group 3 the values list. Groups 2 and 3
     * each end at the first closing parenthesis, and anything after the values list is accepted
     * and ignored. Example: "INSERT INTO Sale (Id, Total) VALUES (?, 5)" gives Sale, "Id, Total"
     * and "?, 5".
     */
    private static final Pattern INSERT_PARSER = Pattern.compile("(?is)\\s*INSERT\\s+INTO\\s+(\\w+)\\s*\\(([^)]+)\\)\\s*VALUES\\s*\\(([^)]+)\\).*");
    /**
     * Group 2 is the SET list, taken lazily up to the first whitespace-preceded WHERE or the end
     * of the text. Group 3 is everything after that WHERE, with its leading space, or empty when
     * there is no WHERE.
     */
    private static final Pattern UPDATE_PARSER = Pattern.compile("(?is)UPDATE\\s+(\\w+)\\s+SET\\s+(.*?)(?:\\s+WHERE|$)(.*)");
    /**
     * Group 2 catches an optional alias after the table name. For "DELETE FROM Sale WHERE Id = ?"
     * backtracking leaves it empty, while "DELETE FROM Sale s WHERE s.Id = ?" gives alias s. Group
     * 3 is the condition text without the WHERE keyword.
     */
    private static final Pattern DELETE_PARSER = Pattern.compile("(?is)DELETE\\s+FROM\\s+(\\w+)\\s*(\\w*)\\s*(?:WHERE\\s+|$)(.*)");
    /**
     * Group 1 is the text inside the parentheses just before IN. Group 2 is everything inside the
     * IN parentheses, running greedily to the last closing parenthesis in the text.
     */
    private static final Pattern IN_CLAUSE_PARSER = Pattern.compile("(?is)\\(([^)]+)\\)\\s*IN\\s*\\((.*)\\)");
    /**
     * Finds each innermost parenthesised group, that is, one tuple of an IN list with no nested
     * parentheses inside it.
     */
    private static final Pattern TUPLE_PARSER = Pattern.compile("\\(([^()]+?)\\)");
    /**
     * Reads only the table, the column list and the KEY list. Matching stops at VALUES, because
     * ReplaceQuery takes every value from the bound parameters.
     */
    private static final Pattern MERGE_INTO_PARSER = Pattern.compile("(?is)\\s*MERGE\\s+INTO\\s+(\\w+)\\s*\\((.*?)\\)\\s*KEY\\s*\\(([^)]+)\\)\\s*VALUES");
    private static final Pattern TRUE_PARSER = Pattern.compile("(?is)\\b(true)\\b");
    private static final Pattern FALSE_PARSER = Pattern.compile("(?is)\\b(false)\\b");
    /**
     * Splits column and value lists and swallows the spaces around each comma, so "A , B,C" gives
     * A, B and C.
     */
    private static final Pattern COMMA_SEPARATOR_PARSER = Pattern.compile("\\s*,\\s*");
    /**
     * Strips "= ?" from SET items, so a placeholder assignment "Qty = ?" becomes the bare name Qty
     * while "Qty = 5" keeps its "=" and literal. UpdateQuery tells the two kinds apart by that
     * "=".
     */
    private static final Pattern EQUALS_QUESTION_MARK_PARSER = Pattern.compile("\\s*=\\s*\\?");

    /**
     * isVerboseLoggingEnabled consults only the instance that DatabaseManager returns from
     * getConnection.
     */
    private boolean verboseLoggingEnabled = false;
    /**
     * Held from transactionOpen until the matching transactionCommit or transactionRollback, so
     * only one thread at a time is inside a transaction opened here. It is reentrant: a nested
     * open on the same thread adds a hold that its own commit or rollback must release.
     */
    private final ReentrantLock transactionLock = new ReentrantLock();

    /**
     * DateTimeFormatter is immutable and can be shared freely. The two SimpleDateFormat fields
     * below are not thread-safe, which is why parseParameters formats with them only inside a
     * synchronized block.
     */
    private final DateTimeFormatter isoDate = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private final DateTimeFormatter isoDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Besides creating the instance, this replaces the static callback for all instances.
     */
    public DatabaseConnection(Consumer<Exception> exceptionCallback) {
        DatabaseConnection.exceptionCallback = exceptionCallback;
    }

    /**
     * Only affects logging when this instance is the one DatabaseManager hands out, because the
     * flag is read from there.
     */
    public void setVerboseLogging(boolean enabled) {
        verboseLoggingEnabled = enabled;
    }

    /**
     * Static so that the static nested query classes can check it. It reads the manager's
     * connection, not the caller's instance.
     */
    private static boolean isVerboseLoggingEnabled() {
        return DatabaseManager.getInstance().getConnection().verboseLoggingEnabled;
    }

    /**
     * Logs to Logcat synchronously, then queues the heavier work. On the logging thread the stack
     * trace is printed into a buffer, the callback is told, and a DaoLog entry with code 300
     * records the exception class, message, SQL, parameters and trace. A DaoLog failure ends as a
     * Logcat line only.
     */
    public static void logDatabaseError(Exception e, String sql, String parameters) {
        Log.e(TAG, "Error on the sql: " + sql + " with parameters: " + parameters, e);
        singleExecutor.execute(() -> {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(byteArrayOutputStream);
            e.printStackTrace(printStream);
            final String exceptionWrote = "Exception " + e.getClass().getName() + ": " + e.getMessage() + "\n" + " SQL: " + sql + "\n Parameters: " + parameters + "\n Stacktrace: " + byteArrayOutputStream;
            try {
                if (exceptionCallback != null) exceptionCallback.accept(e);
                daoLog.addLog(300, exceptionWrote);
            } catch (ConnectionException connectionException) {
                Log.e(TAG, "logError: " + connectionException.getMessage());
            }
        });
    }

    /**
     * Queued on the same single thread as the error logs, so operation and error entries keep
     * their order. The entry is written with code 301.
     */
    public static void logDatabaseOperation(String msg) {
        singleExecutor.execute(() -> {
            try {
                daoLog.addLog(301, msg);
            } catch (ConnectionException e) {
                Log.e(TAG, "logDatabaseOperation: " + e.getMessage());
            }
        });
    }

    /**
     * Inserts on the db passed in, so the row joins whatever transaction the caller has open on
     * it. Comments longer than 350 characters are cut on the passed object itself; for example, a
     * 400-character comment keeps its first 350. Any Exception or Error is swallowed, so a failed
     * audit row never interrupts the caller and leaves no log.
     */
    public void audit(SupportSQLiteDatabase db, GlobalAudit audit) {
        try {
            if (audit.comments != null && audit.comments.length() > 350) {
                audit.comments = audit.comments.substring(0, 350);
            }

            SQLContentValues values = new SQLContentValues();
            values.put("AuditId", audit.auditId);
            values.put("AuditDate", audit.getAuditDate());
            values.put("AuditTime", audit.auditTime);
            values.put("AuditMilis", audit.auditMilis);
            values.put("ShopId", audit.shopId);
            values.put("PosId", audit.posId);
            values.put("UserId", audit.userId);
            values.put("IsConnected", audit.isConnected);
            values.put("Action", audit.getAction());
            values.put("DocumentId", audit.documentId);
            values.put("Comments", audit.comments);
            values.put("Alias", audit.alias);
            values.put("TimeOrder", audit.timeOrder);

            db.insert("GlobalAudit", SQLiteDatabase.CONFLICT_FAIL, values.getContentValues());
        } catch (Exception | Error e) {
            //ignore
        }
    }

    /**
     * Fetched from the manager on every call and never cached here.
     */
    public SupportSQLiteDatabase getDatabase() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    /**
     * Turns bind values into the strings that the framework's where arguments take. It returns
     * null when there are no values, so the where clause runs without arguments. Time is tested
     * before Date because java.sql.Time extends java.util.Date. A java.sql.Timestamp falls into
     * the Date branch and loses its fractional seconds.
     */
    private String[] parseParameters(Object... parameters) {
        if (parameters == null || parameters.length == 0) return null;
        String[] newParameters = new String[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Object param = parameters[i];
            if (param instanceof LocalDate) {
                newParameters[i] = isoDate.format(((LocalDate) param));
            } else if (param instanceof LocalDateTime) {
                newParameters[i] = isoDateTime.format(((LocalDateTime) param));
            } else if (param instanceof Time) {
                synchronized (timeFormatter) {
                    newParameters[i] = timeFormatter.format(((Time) param));
                }
            } else if (param instanceof Date) {
                synchronized (dateFormatter) {
                    newParameters[i] = dateFormatter.format(((Date) param));
                }
            } else if (param instanceof BigDecimal) {
                // BigDecimal goes through double, so new BigDecimal("12.50") is bound as "12.5".
                newParameters[i] = String.valueOf(((BigDecimal) param).doubleValue());
            } else {
                // A null element becomes the text "null" through String.valueOf.
                newParameters[i] = String.valueOf(param);
            }
        }
        return newParameters;
    }

    /**
     * Returns the row id that the framework's insert reports. CONFLICT_FAIL makes a constraint
     * clash stop this statement. Any exception is logged with the values and rethrown as
     * ConnectionException.
     */
    public long insert(String table, SQLContentValues values) throws ConnectionException {
        try {
            if (isVerboseLoggingEnabled()) {
                logDatabaseOperation("Insert at table " + table + " with values " + values.toString());
            }
            return getDatabase().insert(table, SQLiteDatabase.CONFLICT_FAIL, values.getContentValues());
        } catch (Exception e) {
            logDatabaseError(e, "insert method for " + table, values.toString());
            throw new ConnectionException(e);
        }
    }

    /**
     * The where text may hold "?" placeholders, which are filled in order from the parameters
     * after parseParameters converts them. Returns the number of deleted rows.
     */
    public int delete(String table, String where, Object... parameters) throws ConnectionException {
        try {
            if (isVerboseLoggingEnabled()) {
                logDatabaseOperation("Delete at table " + table + " with values " + where);
            }
            return getDatabase().delete(table, where, parseParameters(parameters));
        } catch (Exception e) {
            logDatabaseError(e, "delete method for " + table + ". Where: " + where, Arrays.toString(parameters));
            throw new ConnectionException(e);
        }
    }

    /**
     * Returns the number of rows changed. The where placeholders are filled from the parameters
     * exactly as in delete.
     */
    public int update(String table, SQLContentValues values, String where, Object... parameters) throws ConnectionException {
        try {
            if (isVerboseLoggingEnabled()) {
                logDatabaseOperation("Update at table " + table + " with values " + values.toString());
            }
            return getDatabase().update(table, SQLiteDatabase.CONFLICT_FAIL, values.getContentValues(), where, parseParameters(parameters));
        } catch (Exception e) {
            logDatabaseError(e, "update method for " + table + ". Where: " + where, Arrays.toString(parameters));
            throw new ConnectionException(e);
        }
    }

    /**
     * Writes one INSERT OR REPLACE statement with every value inlined as a literal rather than
     * bound. The column list is the first entry's key set, and later entries are read by those
     * keys, so a missing key is written as NULL and an extra key is dropped. SQLite's REPLACE
     * deletes a conflicting row before inserting, so columns absent from the list get their
     * defaults, not their old values.
     */
    @Deprecated
    public void merge(String tableName, List<SQLContentValues> values) throws ConnectionException {
        if (values == null || values.isEmpty()) return;
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ");
        sql.append(tableName).append(" (");
        // The same key-set object drives both the header and every row, so values line up with the
        // column order.
        Set<String> columns = values.get(0).getContentValues().keySet();
        sql.append(String.join(", ", columns)).append(") VALUES ");
        for (int i = 0; i < values.size(); i++) {
            SQLContentValues dataInfo = values.get(i);
            sql.append("(");
            int column = 0;
            for (String key : columns) {
                Object value = dataInfo.getContentValues().get(key);
                // Numbers go unquoted and booleans as 1 or 0. Anything else is written as quoted
                // toString text with single quotes doubled, so O'Neil becomes 'O''Neil'. Example:
                // rows {Id=1, Name=a} and {Id=2, Name=b}, with the key set iterating Id then Name,
                // give "INSERT OR REPLACE INTO T (Id, Name) VALUES (1, 'a'), (2, 'b');".
                if (value == null) sql.append("NULL");
                else if (value instanceof Number) sql.append(value);
                else if (value instanceof Boolean) sql.append(((boolean) value) ? 1 : 0);
                else {
                    String textValue = value.toString().replace("'", "''");
                    sql.append("'").append(textValue).append("'");
                }
                if (column < columns.size() - 1) sql.append(", ");
                column++;
            }
            sql.append(")");
            if (i < values.size() - 1) sql.append(", ");
        }
        sql.append(";");
        try {
            if (isVerboseLoggingEnabled()) {
                logDatabaseOperation("mergeExecSQL: " + sql);
            }
            getDatabase().execSQL(sql.toString());
        } catch (Exception e) {
            logDatabaseError(e, "mergeExecSQL for " + tableName, values.toString());
            throw new ConnectionException(e);
        }
    }

    /**
     * Does nothing for a null value or one without content values.
     * DatabaseManager.supportsUpsertWithConflicts picks between one INSERT ... ON CONFLICT
     * statement and an update-then-insert pair. In both paths the key columns should be among the
     * value's columns.
     */
    public void upsert(String tableName, SQLContentValues value, List<String> keys) throws ConnectionException {
        if (value == null || value.getContentValues() == null) return;
        if (DatabaseManager.supportsUpsertWithConflicts) upsertWithConflict(tableName, value, keys);
        else upsertWithUpdateInsert(tableName, value, keys);
    }

    /**
     * Makes the same choice as upsert, for a list. An empty or null list does nothing.
     */
    public void upsertBloc(String tableName, List<SQLContentValues> values, List<String> keys) throws ConnectionException {
        if (values == null || values.isEmpty()) return;
        if (DatabaseManager.supportsUpsertWithConflicts) upsertBlocWithConflict(tableName, values, keys);
        else upsertBlocWithUpdateInsert(tableName, values, keys);
    }

    /**
     * Builds one multi-row INSERT with a "?" per cell and binds all cells together, so the whole
     * list goes to SQLite in a single execSQL. Columns come from the first row, copied into a
     * LinkedHashSet so the same order serves the header and each row's arguments. A column missing
     * from a later row binds null.
     */
    private void upsertBlocWithConflict(String tableName, List<SQLContentValues> values, List<String> keys) throws ConnectionException {
        if (values == null || values.isEmpty()) return;
        Set<String> columns = new LinkedHashSet<>(values.get(0).getContentValues().keySet());
        SupportSQLiteDatabase db = getDatabase();
        try {
            StringBuilder sql = new StringBuilder();
            List<Object> args = new ArrayList<>();
            sql.append("INSERT INTO ").append(tableName).append(" (").append(String.join(", ", columns)).append(") VALUES ");
            for (int i = 0; i < values.size(); i++) {
                SQLContentValues dataInfo = values.get(i);
                sql.append("(");
                int column = 0;
                for (String key : columns) {
                    sql.append("?");
                    args.add(dataInfo.getContentValues().get(key));
                    if (column < columns.size() - 1) sql.append(", ");
                    column++;
                }
                sql.append(")");
                if (i < values.size() - 1) sql.append(", ");
            }
            // The closing parenthesis of ON CONFLICT is added later, either by the first DO UPDATE
            // column or by the DO NOTHING branch, never by both.
            sql.append(" ON CONFLICT(").append(String.join(", ", keys));
            //update all other columns
            int counter = 0;
            // Example: columns Id, Name, Price with keys [Id] give "ON CONFLICT(Id) DO UPDATE SET
            // Name = excluded.Name, Price = excluded.Price;", where excluded holds the values that
            // failed to insert. The separator test counts non-key columns as columns.size() -
            // keys.size(), which holds while every key is also a column.
            for (String column : columns) {
                //don't update keys
                if (keys.contains(column)) continue;
                if (counter == 0) sql.append(") DO UPDATE SET ");
                sql.append(column).append(" = excluded.").append(column);
                if (counter < columns.size() - keys.size() - 1) sql.append(", ");
                counter++;
            }
            // When every column is a key there is nothing to update, so a clash leaves the stored
            // row as it is.
            if (counter == 0) sql.append(") DO NOTHING ");
            sql.append(";");
            db.execSQL(sql.toString(), args.toArray());
        } catch (Exception e) {
            logDatabaseError(e, "mergeUsingOnConflict for " + tableName, values.toString());
            throw new ConnectionException(e);
        }
    }

    /**
     * Single-row form of the statement built in upsertBlocWithConflict. It has no catch, so an SQL
     * error reaches upsert's caller as the original unchecked exception, neither logged nor
     * wrapped.
     */
    private void upsertWithConflict(String tableName, SQLContentValues values, List<String> keys) {
        SupportSQLiteDatabase db = getDatabase();
        Set<String> columns = values.getContentValues().keySet();
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        sql.append("INSERT INTO ").append(tableName).append(" (");
        sql.append(String.join(", ", columns)).append(") VALUES (");

        int column = 0;
        for (String key : columns) {
            sql.append("?");
            args.add(values.getContentValues().get(key));
            if (column < columns.size() - 1) sql.append(", ");
            column++;
        }

        sql.append(") ON CONFLICT(").append(String.join(", ", keys));

        int counter = 0;
        for (String key : columns) {
            if (keys.contains(key)) continue; // Skip keys
            if (counter == 0) sql.append(") DO UPDATE SET ");
            sql.append(key).append(" = excluded.").append(key);
            if (counter < columns.size() - keys.size() - 1) sql.append(", ");
            counter++;
        }
        if (counter == 0) sql.append(") DO NOTHING ");

        sql.append(";");
        db.execSQL(sql.toString(), args.toArray());
    }

    /**
     * Opens a transaction only when none is active on the database, so every row commits or rolls
     * back together. Inside it, each upsertWithUpdateInsert sees an active transaction and does
     * not open its own. A transaction opened by an enclosing caller is left for that caller to
     * end, even on failure.
     */
    private void upsertBlocWithUpdateInsert(String tableName, List<SQLContentValues> values, List<String> keys) throws ConnectionException {
        SupportSQLiteDatabase db = getDatabase();
        boolean wasOpen = db.inTransaction();
        if (!wasOpen) transactionOpen(db);
        try {
            for (SQLContentValues dataInfo : values)
                upsertWithUpdateInsert(tableName, dataInfo, keys);
            if (!wasOpen) transactionCommit(db);
        } catch (Exception e) {
            if (!wasOpen) transactionRollback(db);
            logDatabaseError(e, "mergeUsingUpdateInsert for " + tableName, values.toString());
            throw new ConnectionException(e);
        }
    }

    /**
     * Builds "K1 = ? AND K2 = ?" from the keys, binding each key's value as text, then updates all
     * of the value's columns with it. It inserts only when no row matched. Example: keys [ShopId,
     * PosId] with ShopId 1 and PosId 2 give where "ShopId = ? AND PosId = ?" and arguments ["1",
     * "2"]. When no transaction is active, one is opened here, so no other transactionOpen caller
     * can run between the update and the insert.
     */
    private void upsertWithUpdateInsert(String tableName, SQLContentValues values, List<String> keys) throws ConnectionException {
        SupportSQLiteDatabase db = getDatabase();
        boolean wasOpen = db.inTransaction();
        if (!wasOpen) transactionOpen(db);
        try {
            int rows;
            StringBuilder where = new StringBuilder();
            List<String> parameters = new ArrayList<>();
            for (int index = 0; index < keys.size(); index++) {
                String key = keys.get(index);
                if (index > 0) where.append(" AND ");
                where.append(key).append(" = ?");
                Object object = values.getContentValues().get(key);
                parameters.add(object == null ? null : object.toString());
            }
            rows = db.update(tableName, SQLiteDatabase.CONFLICT_FAIL, values.getContentValues(), where.toString(), parameters.toArray(new String[0]));
            if (rows == 0) {
                db.insert(tableName, SQLiteDatabase.CONFLICT_FAIL, values.getContentValues());
            }
            if (!wasOpen) transactionCommit(db);
        } catch (Exception e) {
            if (!wasOpen) transactionRollback(db);
            // Rethrown as it is, without logging. upsertBlocWithUpdateInsert logs and wraps it,
            // while a single upsert passes it straight to its caller.
            throw e;
        }
    }

    /**
     * Opens on the manager's writable database. Pair it with the no-argument commit or rollback,
     * which use the same source.
     */
    public void transactionOpen() {
        transactionOpen(DatabaseManager.getInstance().getWritableDatabase());
    }

    /**
     * Every call must be matched by exactly one transactionCommit or transactionRollback on the
     * same thread, because ReentrantLock.unlock throws IllegalMonitorStateException when the
     * current thread holds no lock. With verbose logging, the caller's stack is written to DaoLog,
     * and a wait is noted in Logcat when another thread holds the lock.
     */
    public void transactionOpen(SupportSQLiteDatabase db) {
        if (isVerboseLoggingEnabled()) {
            StringBuilder stackTraceSb = new StringBuilder();
            for (StackTraceElement element : Thread.currentThread().getStackTrace())
                stackTraceSb.append("\n").append(element.toString());
            logDatabaseOperation("transactionOpen from " + Thread.currentThread().getName() + "\n StackTrace: \n" + stackTraceSb);
            if (transactionLock.isLocked() && !transactionLock.isHeldByCurrentThread()) {
                Log.i(TRANSACTION_TAG, "transactionOpen: waiting for lock");
            }
        }
        // The lock is taken before beginTransaction so that threads queue here instead of inside
        // SQLite. If beginTransaction throws, the lock is released so it isn't left held, and the
        // exception is passed on to the caller.
        transactionLock.lock();
        try {
            db.beginTransaction();
        } catch (Exception e) {
            transactionLock.unlock();
            throw e;
        }
    }

    public void transactionCommit() throws ConnectionException {
        transactionCommit(DatabaseManager.getInstance().getWritableDatabase());
    }

    /**
     * Marks the transaction successful and ends it, so SQLite commits it. If marking fails,
     * endTransaction still runs in the finally block and rolls the unmarked transaction back; the
     * lock is then released and a ConnectionException reports the failure. For a nested
     * transaction, the commit happens only when the outermost one ends.
     */
    public void transactionCommit(SupportSQLiteDatabase db) throws ConnectionException {
        if (isVerboseLoggingEnabled()) {
            StringBuilder stackTraceSb = new StringBuilder();
            for (StackTraceElement element : Thread.currentThread().getStackTrace())
                stackTraceSb.append("\n").append(element.toString());
            logDatabaseOperation("transactionCommit from " + Thread.currentThread().getName() + "\n StackTrace: \n" + stackTraceSb);
        }
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new ConnectionException(e);
        } finally {
            db.endTransaction();
            transactionLock.unlock();
        }
    }

    public void transactionRollback() {
        transactionRollback(DatabaseManager.getInstance().getWritableDatabase());
    }

    /**
     * Ends the transaction without marking it successful, so SQLite rolls it back. For a nested
     * transaction, Android rolls back the whole enclosing transaction when it ends. The lock is
     * released in finally, even if endTransaction throws.
     */
    public void transactionRollback(SupportSQLiteDatabase db) {
        if (isVerboseLoggingEnabled()) {
            StringBuilder stackTraceSb = new StringBuilder();
            for (StackTraceElement element : Thread.currentThread().getStackTrace())
                stackTraceSb.append("\n").append(element.toString());
            logDatabaseOperation("transactionRollback from " + Thread.currentThread().getName() + "\n StackTrace: \n" + stackTraceSb);
        }
        try {
            db.endTransaction();
        } finally {
            transactionLock.unlock();
        }
    }

    /**
     * Only builds the query. Nothing runs until go(), which returns the mapped first row, or null
     * when there are no rows.
     */
    public <T> SingleRowQuery<T> getEntity(String sql, RecordMapper<T> mapper) {
        return new SingleRowQuery<T>(sql).withMapper(mapper);
    }

    /**
     * Without a mapper, go() returns the last column of each row, cast unchecked to T.
     */
    public <T> MultiRowQuery<T> query(String sql) {
        return new MultiRowQuery<>(sql);
    }

    public <T> MultiRowQuery<T> query(String sql, RecordMapper<T> mapper) {
        return new MultiRowQuery<T>(sql).withMapper(mapper);
    }

    public SingleRowQuery<Number> getNumber(String sql) {
        return getNumber(sql, null);
    }

    /**
     * The default covers two cases: go() returns it when there are no rows, and the mapper returns
     * it when the first column is NULL. Example: "SELECT MAX(Id) FROM Sale" on an empty table
     * yields one row whose value is NULL, so the default comes back. A value that is not a number
     * throws IllegalStateException, which go() wraps in ConnectionException.
     */
    public SingleRowQuery<Number> getNumber(String sql, Number defaultValue) {
        return new SingleRowQuery<Number>(sql).withDefaultValue(defaultValue).withMapper(results -> {
            Object o = mapObject((CustomResultSet) results, defaultValue);
            if (o == null) return null;
            if (!(o instanceof Number))
                throw new IllegalStateException("Expected Number but got " + o.getClass().getName());
            return (Number) o;
        });
    }

    public SingleRowQuery<Object> getObject(String sql) {
        return getObject(sql, null);
    }

    public SingleRowQuery<Object> getObject(String sql, Object defaultValue) {
        return new SingleRowQuery<Object>(sql).withDefaultValue(defaultValue).withMapper(resultSet ->
                mapObject((CustomResultSet) resultSet, defaultValue));
    }

    /**
     * A value that is not a String makes the cast throw ClassCastException, which go() wraps in
     * ConnectionException.
     */
    public SingleRowQuery<String> getString(String sql, String defaultValue) {
        return new SingleRowQuery<String>(sql).withDefaultValue(defaultValue).withMapper(resultSet -> {
            return (String) mapObject((CustomResultSet) resultSet, defaultValue);
        });
    }

    public SingleRowQuery<String> getString(String sql) {
        return getString(sql, null);
    }

    /**
     * Returns column 0 when first() succeeds and that value is not null, and the default
     * otherwise.
     */
    private Object mapObject(CustomResultSet results, Object defaultValue) {
        return results.first() && results.getObject(0) != null ? results.getObject(0) : defaultValue;
    }

    /**
     * "WHERE 1 = 2" returns no rows, but the cursor still carries the column names, so the table's
     * columns are read without scanning it. Names are uppercased with Locale.ROOT so the result
     * does not depend on the device language; a Turkish locale, for example, would otherwise turn
     * i into a dotted capital.
     */
    public <T> List<String> getColumnNames(String tableName) throws ConnectionException {
        String sql = "SELECT * FROM " + tableName + " WHERE 1 = 2";
        String[] columnNames = new ColumnNamesQuery<T>(sql).go();
        List<String> caseColumns = new ArrayList<>();
        for (String column : columnNames) caseColumns.add(column.toString().toUpperCase(Locale.ROOT));
        return caseColumns;
    }

    /**
     * Dispatches on the statement's prefix after leading whitespace is removed. The test is
     * case-sensitive, so "insert into" in lower case falls through to RawQuery. Nothing runs until
     * go() is called on the returned query.
     */
    @Deprecated
    public ExecuteQuery execute(String sql) throws ConnectionException {
        sql = sql.stripLeading();
        if (sql.startsWith("INSERT INTO")) return new InsertQuery(sql);
        if (sql.startsWith("UPDATE")) return new UpdateQuery(sql);
        if (sql.startsWith("DELETE")) return new DeleteQuery(sql);
        if (sql.startsWith("MERGE INTO")) return new ReplaceQuery(sql);
        else return new RawQuery(sql);
    }

    /**
     * Keeps the SQL as given apart from the boolean rewrite. Values are bound as objects, not
     * strings, so a Boolean stays a Boolean here, unlike in BaseQuery, which turns it into "1" or
     * "0".
     */
    public static abstract class ExecuteQuery {
        protected final String sql;
        protected Object[] parameters;

        protected ExecuteQuery(String sql) {
            // Every word "true" or "false", in any case, is replaced by 1 or 0 when the query is
            // created; a longer word holding it, such as a column name, is left as it is.
            this.sql = BaseQuery.replaceBooleans(sql.trim());
        }

        /**
         * Dates become text through BaseQuery.parseDate. Every other value, null included, is kept
         * as passed, so positions still match the placeholders.
         */
        public ExecuteQuery withParameters(Object... parameters) {
            this.parameters = Arrays.stream(parameters).map(object -> {
                if (object instanceof Date) return BaseQuery.parseDate(((Date) object));
                return object;
            }).toArray();
            return this;
        }

        public abstract long go() throws ConnectionException;

        /**
         * Returns false instead of throwing, so InsertQuery and UpdateQuery can fall back to their
         * parsed path. The failure itself is written only when verbose logging is on. On success
         * nothing reports affected rows, so callers return 0.
         */
        protected boolean executeRaw(SupportSQLiteDatabase db) {
            boolean execRaw;
            try {
                if (parameters == null || parameters.length == 0) {
                    db.execSQL(sql);
                } else {
                    db.execSQL(sql, parameters);
                }
                execRaw = true;
                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("executeRaw success: " + sql + "\nParams: " + Arrays.toString(parameters));
            } catch (Exception e) {
                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("[Warn]executeRaw: Failed exec raw= " + sql + " with parameters: " + Arrays.toString(parameters) + ". " + e.getMessage() + ". Trying again with go method...");
                execRaw = false;
            }
            return execRaw;
        }
    }

    @Deprecated
    public static class InsertQuery extends ExecuteQuery {
        private final static int TABLE_NAME = 0;
        private final static int COLUMNS = 1;
        private final static int COLUMNS_VALUES = 2;

        public InsertQuery(String sql) {
            super(sql);
        }

        /**
         * Tries the SQL as written first and returns 0 when that works. Only a failed raw run
         * leads to parsing, and then the row id from insert is returned. The method is
         * synchronized on the query object, so it guards reuse of one instance, not the database.
         */
        @Override
        public synchronized long go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null)
                throw new ConnectionException("Can't access the database");
            SupportSQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            if (executeRaw(db)) return 0;
            try {
                // An empty map means the regex did not match.
                Map<Integer, List<String>> info = parseInsertStatement(sql);
                if (info.isEmpty()) {
                    throw new IllegalAccessException("Failed while parsing sql: empty info " + sql);
                }
                String tableName = Objects.requireNonNull(info.get(TABLE_NAME)).get(0);
                List<String> columns = info.get(COLUMNS);
                List<String> columnsValues = info.get(COLUMNS_VALUES);
                if (columns == null || columnsValues == null)
                    throw new IllegalAccessException("Failed while parsing sql: empty columns " + sql);
                ContentValues contentValues = mapToContentValues(columns, columnsValues);

                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("Query insert go: " + sql + " " + contentValues);
                return db.insert(tableName, SQLiteDatabase.CONFLICT_FAIL, contentValues);
            } catch (Exception e) {
                logDatabaseError(e, sql, Arrays.toString(parameters));
                throw new ConnectionException(e);
            }
        }

        /**
         * Each value written as "?" takes the next parameter in order. Any other value is stored
         * as its literal text, quotes included. Example: columns (A, B, C) with values (?, 5, ?)
         * and parameters (x, y) give A = x, B = the text "5" and C = y.
         */
        private ContentValues mapToContentValues(List<String> columns, List<String> columnsValues) {
            SQLContentValues contentValues = new SQLContentValues();
            int phIndex = 0;
            for (int i = 0; i < columns.size(); i++) {
                Object value;
                if (columnsValues.get(i).trim().equals("?")) {
                    value = parameters[phIndex];
                    phIndex++;
                } else {
                    value = columnsValues.get(i);
                }
                contentValues.put(columns.get(i), value);
            }
            return contentValues.getContentValues();
        }

        /**
         * Returns an empty map when the text does not match. Otherwise it holds the table under
         * key 0, the columns under 1 and the values under 2, each as the statement wrote them,
         * with spacing around commas removed.
         */
        public static Map<Integer, List<String>> parseInsertStatement(String sql) throws IllegalAccessException {
            Map<Integer, List<String>> info = new HashMap<>();

            Matcher matcher = INSERT_PARSER.matcher(sql);

            if (matcher.matches()) {
                String tableName = matcher.group(1);
                String columns = matcher.group(2);
                String values = matcher.group(3);

                if (tableName == null || columns == null || values == null) {
                    throw new IllegalAccessException("Failed while parsing sql: " + sql);
                }
                // Split on commas, dropping the whitespace around them
                String[] columnsArray = COMMA_SEPARATOR_PARSER.split(columns);
                String[] valuesArray = COMMA_SEPARATOR_PARSER.split(values);

                info.put(TABLE_NAME, Collections.singletonList(tableName));
                info.put(COLUMNS, Arrays.asList(columnsArray));
                info.put(COLUMNS_VALUES, Arrays.asList(valuesArray));
            }

            return info;
        }
    }

    @Deprecated
    public static class UpdateQuery extends ExecuteQuery {

        private final static int TABLE_NAME = 0;
        private final static int COLUMNS = 1;
        private final static int WHERE = 2;

        public UpdateQuery(String sql) {
            super(sql);
        }

        @Override
        public synchronized long go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null)
                throw new ConnectionException("Can't access the database");
            SupportSQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            if (executeRaw(db)) return 0;
            int result;
            try {
                Map<Integer, List<String>> info = parseUpdateStatement(sql);
                int usedParameters = 0;
                if (info.isEmpty()) {
                    throw new IllegalAccessException("Failed while parsing sql: empty info= " + sql);
                }
                String tableName = Objects.requireNonNull(info.get(TABLE_NAME)).get(0);
                List<String> columns = info.get(COLUMNS);
                String where = info.get(WHERE) == null ? null : Objects.requireNonNull(info.get(WHERE)).get(0);
                if (columns == null)
                    throw new IllegalAccessException("Failed while parsing sql: empty columns= " + sql);

                SQLContentValues content = new SQLContentValues();
                // Example: "UPDATE T SET A = ?, B = 3 WHERE Id = ?" with parameters (x, 7) parses
                // to the items "A" and "B = 3". A takes x, B takes the text "3", and the WHERE
                // clause gets ["7"].
                for (String column : columns) {
                    Object value;
                    if (column.contains("=")) {
                        String[] keyValue = column.split("=");
                        column = keyValue[0].trim();
                        value = keyValue[1].trim();
                    } else {
                        value = parameters[usedParameters];
                        usedParameters++;
                    }
                    content.put(column, value);
                }

                String[] whereParams = getWhereParams(where, usedParameters);
                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("Query update go " + sql + "\nParams: " + Arrays.toString(parameters));
                result = db.update(tableName, SQLiteDatabase.CONFLICT_FAIL, content.getContentValues(), where, whereParams);
            } catch (Exception e) {
                logDatabaseError(e, sql, Arrays.toString(parameters));
                throw new ConnectionException(e);
            }
            return result;
        }

        /**
         * Copies the parameters from offset to the end as strings, keeping nulls as null. Returns
         * an empty array when there is no WHERE clause or no parameters.
         */
        private String[] getWhereParams(String where, int offset) {
            if (where == null || parameters == null) return new String[0];
            String[] newParameters = new String[parameters.length - offset];
            int index = offset;
            for (int i = 0; i < newParameters.length; i++) {
                if (this.parameters[index] != null) {
                    newParameters[i] = this.parameters[index].toString();
                }
                index++;
            }
            return newParameters;
        }

        /**
         * Returns an empty map when the text does not match. The WHERE entry is left out when the
         * clause is missing or empty, which makes go() pass a null where, so the framework updates
         * every row.
         */
        private Map<Integer, List<String>> parseUpdateStatement(String sql) throws IllegalAccessException {
            Map<Integer, List<String>> info = new HashMap<>();

            Matcher matcher = UPDATE_PARSER.matcher(sql);

            if (matcher.matches()) {
                String tableName = matcher.group(1);
                String columnInfo = matcher.group(2);
                String where = matcher.group(3);

                if (tableName == null || columnInfo == null) {
                    throw new IllegalAccessException("Failed while parsing sql: " + sql);
                }
                info.put(TABLE_NAME, Collections.singletonList(tableName));

                columnInfo = columnInfo.trim();

                columnInfo = EQUALS_QUESTION_MARK_PARSER.matcher(columnInfo).replaceAll("");

                String[] columns = COMMA_SEPARATOR_PARSER.split(columnInfo);
                info.put(COLUMNS, Arrays.asList(columns));

                if (where != null && !where.isEmpty()) info.put(WHERE, Collections.singletonList(where));
            }

            return info;
        }

    }

    /**
     * Each go() runs the SQL afresh on the manager's writable database and closes the cursor
     * through try-with-resources when done.
     */
    public static class MultiRowQuery<T> extends BaseQuery<T> {

        public MultiRowQuery(String sql) {
            super(sql);
        }

        @Override
        public MultiRowQuery<T> withParameters(Object... parameters) {
            super.withParameters(parameters);
            return this;
        }

        @Override
        public MultiRowQuery<T> withMapper(RecordMapper<T> mapperInterface) {
            super.withMapper(mapperInterface);
            return this;
        }

        /**
         * Binds the string parameters when withParameters was called, then walks every row; with
         * no mapper, each element is the row's last column. Errors are logged with the SQL and
         * parameters and wrapped in ConnectionException.
         */
        public synchronized List<T> go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null) throw new ConnectionException("Can't access the database");
            try (SQLiteCursor cursor = parameters != null ? ((SQLiteCursor) DatabaseManager.getInstance().getWritableDatabase().query(sql, parameters)) : ((SQLiteCursor) DatabaseManager.getInstance().getWritableDatabase().query(sql))) {
                CustomResultSet resultSet = new CustomResultSet(cursor);
                List<T> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    if (mapper == null) list.add(((T) resultSet.getObject(cursor.getColumnCount() - 1)));
                    else list.add(mapper.map(resultSet));
                }
                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("Query MultipleRow go success: " + sql + "\nParams: " + Arrays.toString(parameters));
                return list;
            } catch (Exception e) {
                logDatabaseError(e, sql, Arrays.toString(parameters));
                throw new ConnectionException(e);
            }
        }
    }

    /**
     * Returns at most one mapped row. The default set through withDefaultValue comes back unmapped
     * when the query yields no row.
     */
    public static class SingleRowQuery<T> extends BaseQuery<T> {

        private T defaultValue;

        public SingleRowQuery(String sql) {
            super(sql);
        }

        @Override
        public SingleRowQuery<T> withParameters(Object... parameters) {
            super.withParameters(parameters);
            return this;
        }

        @Override
        public SingleRowQuery<T> withMapper(RecordMapper<T> mapperInterface) {
            super.withMapper(mapperInterface);
            return this;
        }

        public SingleRowQuery<T> withDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        /**
         * Only the first row is mapped. A mapper is needed whenever a row can come back, because
         * go() calls it without a check.
         */
        public synchronized T go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null) throw new ConnectionException("Can't access the database");
            try (SQLiteCursor cursor = parameters != null ? ((SQLiteCursor) DatabaseManager.getInstance().getWritableDatabase().query(sql, parameters)) : ((SQLiteCursor) DatabaseManager.getInstance().getWritableDatabase().query(sql))) {
                CustomResultSet resultSet = new CustomResultSet(cursor);
                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("Query SingleRow go success: " + sql + "\nParams: " + Arrays.toString(parameters));
                if (cursor.moveToFirst()) return mapper.map(resultSet);
            } catch (Exception e) {
                logDatabaseError(e, sql, Arrays.toString(parameters));
                throw new ConnectionException(e);
            }
            return defaultValue;
        }
    }


    /**
     * Unlike InsertQuery and UpdateQuery, this never tries the raw SQL. It always parses the text
     * and calls the framework's delete, returning the deleted-row count, or -1 when
     * DatabaseManager has no instance.
     */
    @Deprecated
    public static class DeleteQuery extends ExecuteQuery {
        public DeleteQuery(String sql) {
            super(sql);
        }

        @Override
        public synchronized long go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null)
                return -1;
            SupportSQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();

            try {
                // Text that the regex cannot match yields an empty list, so info.get(0) throws,
                // and the error is logged and wrapped like any other.
                List<String> info = parseDeleteStatement(sql);
                String table = info.get(0);
                String where = info.size() > 1 ? info.get(1) : null;
                String[] whereParams = null;
                if (parameters != null) {
                    // Nulls stay null and everything else becomes its toString text. The converted
                    // list is bound to the where placeholders in order.
                    whereParams = Arrays.stream(parameters).map(object -> object == null ? null : object.toString()).toArray(String[]::new);
                }
                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("Query Delete go: " + sql + "\nParams: " + Arrays.toString(parameters));
                return db.delete(table, where, whereParams);
            } catch (Exception e) {
                logDatabaseError(e, sql, Arrays.toString(parameters));
                throw new ConnectionException(e);
            }
        }

        /**
         * Returns the table, then the condition when there is one. An alias is replaced by the
         * table name inside the condition, because the framework's delete takes a bare table name:
         * "DELETE FROM Sale s WHERE s.Id = ?" yields Sale and "Sale.Id = ?".
         */
        private List<String> parseDeleteStatement(String sql) throws IllegalAccessException {
            List<String> result = new ArrayList<>();
            Matcher matcher = DELETE_PARSER.matcher(sql);
            if (matcher.matches()) {
                String tableName = matcher.group(1);
                String alias = matcher.group(2);
                String whereStr = matcher.group(3);

                if (tableName == null) {
                    throw new IllegalAccessException("Failed while parsing sql: " + sql);
                }

                result.add(tableName);

                if (whereStr != null && !whereStr.isEmpty()) {
                    if (alias != null && !alias.isEmpty()) {
                        whereStr = whereStr.replaceAll("\\b" + alias + "\\.", tableName + "\\.");
                    }
                    whereStr = parseWhereStatement(whereStr.trim());
                    result.add(whereStr.trim());
                }
            }

            return result;
        }

        // Rewrites "(a, b) IN ((?, ?), (?, ?))" into "((a = ? AND b = ?) OR (a = ? AND b = ?))"
        private String parseWhereStatement(String where) {
            // Only the first match is rewritten. A single-column IN list is left untouched, and so
            // is any list whose tuples do not fit the columns. The replaced span runs from the
            // column list's opening parenthesis to the IN list's closing one, and the text around
            // it is kept.
            Matcher matcher = IN_CLAUSE_PARSER.matcher(where);
            if (matcher.find()) {
                String columnsStr = matcher.group(1);
                String valuesStr = matcher.group(2);

                if (columnsStr == null || columnsStr.isEmpty() || valuesStr == null || valuesStr.isEmpty()) {
                    return where;
                }

                String[] columns = columnsStr.split(",");
                if (columns.length == 1) {
                    return where;
                }

                String andOrClause = buildAndOrClause(valuesStr, columns);
                if (andOrClause != null) {
                    return where.substring(0, matcher.start()) + "(" + andOrClause + ")" + where.substring(matcher.end());
                }
            }

            return where;
        }


        /**
         * Copies each tuple's items as written, so "?" placeholders keep their left-to-right order
         * and the bound parameters still line up. Returns null, leaving the condition unchanged,
         * when any tuple has a different item count from the columns or when no tuple is found.
         */
        private static String buildAndOrClause(String valuesStr, String[] columns) {
            Matcher tupleMatcher = TUPLE_PARSER.matcher(valuesStr);
            StringBuilder result = new StringBuilder();
            boolean firstTuple = true;
            while (tupleMatcher.find()) {
                String tuple = tupleMatcher.group(1);
                String[] values = tuple != null ? tuple.split(",") : null;
                if (values == null || values.length != columns.length) {
                    return null;
                }
                if (!firstTuple) result.append(" OR ");
                firstTuple = false;
                result.append("(");
                for (int i = 0; i < columns.length; i++) {
                    if (i > 0) {
                        result.append(" AND ");
                    }
                    result.append(columns[i].trim()).append(" = ").append(values[i].trim());
                }
                result.append(")");
            }

            if (result.toString().isEmpty()) return null;
            return result.toString();
        }
    }

    /**
     * Emulates "MERGE INTO T (cols) KEY (keys) VALUES ..." on SQLite. Only the column and key
     * lists are read from the text; every value comes from the parameters, in one group per row of
     * as many values as there are columns. Each row is updated by its key values and inserted when
     * no row matched, all inside one transaction.
     */
    @Deprecated
    public static class ReplaceQuery extends ExecuteQuery {
        public ReplaceQuery(String sql) {
            super(sql);
        }

        @Override
        public synchronized long go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null) return -1;
            SupportSQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            DatabaseConnection connection = DatabaseManager.getInstance().getConnection();
            boolean wasOpen = db.inTransaction();
            boolean opened = false;
            try {
                java.util.Map<Integer, List<String>> mapperInfo = parseReplaceStatement(sql);
                if (mapperInfo.isEmpty()) {
                    throw new IllegalAccessException("Failed while parsing sql: empty info" + sql);
                }
                String table = mapperInfo.get(0).get(0);
                List<String> columns = mapperInfo.get(1);
                if (columns == null) {
                    throw new IllegalAccessException("Failed while parsing sql: empty columns" + sql);
                }
                int columnsCount = columns.size();
                List<String> criteriaColumns = mapperInfo.get(2);
                if (criteriaColumns == null) criteriaColumns = new ArrayList<>();
                SQLContentValues content = new SQLContentValues();
                SQLContentValues fallbackContent = new SQLContentValues();

                // Integer division: with 3 columns and 7 parameters, two rows are written and the
                // seventh value is ignored.
                int criteriaCount = parameters.length / columnsCount;
                // A transaction is opened only when none is active on the database. opened records
                // that, so a failure rolls back only what this call began.
                if (!wasOpen) {
                    connection.transactionOpen();
                    opened = true;
                }

                for (int i = 0; i < criteriaCount; i++) {
                    Object[] values = Arrays.copyOfRange(parameters, i * columnsCount, (i + 1) * columnsCount);
                    String[] criteriaValues = new String[criteriaColumns.size()];
                    // Key columns are collected as text in KEY-list order for the where arguments,
                    // with null written as the text "NULL". Other columns go into content for the
                    // update, and every column goes into fallbackContent for the insert.
                    // fallbackContent is never cleared, but each row puts every column again, so
                    // it always holds the current row.
                    for (int j = 0; j < columnsCount; j++) {
                        String column = columns.get(j);
                        if (criteriaColumns.contains(column)) {
                            int criteriaIndex = criteriaColumns.indexOf(column);
                            criteriaValues[criteriaIndex] = values[j] == null ? "NULL" : values[j].toString();
                        } else {
                            content.put(column, values[j]);
                        }
                        fallbackContent.put(column, values[j]);
                    }

                    StringBuilder criteria = new StringBuilder();
                    for (int j = 0; j < criteriaColumns.size(); j++) {
                        if (j > 0) criteria.append(" AND ");
                        criteria.append(criteriaColumns.get(j)).append(" = ?");
                    }

                    String criteriaStr = criteria.toString();
                    int rowsAffected;
                    if (isVerboseLoggingEnabled())
                        logDatabaseOperation("NEW REPLACE: trying to update table: " + table + " with values: " + content);
                    // When every column is a key, content is empty, so the update sets all
                    // columns, the keys to their own values, just to learn whether the row exists.
                    if (content.getContentValues().size() > 0) {
                        rowsAffected = db.update(table, SQLiteDatabase.CONFLICT_FAIL, content.getContentValues(), criteriaStr, criteriaValues);
                    } else {
                        rowsAffected = db.update(table, SQLiteDatabase.CONFLICT_FAIL, fallbackContent.getContentValues(), criteriaStr, criteriaValues);
                    }

                    // Example: "MERGE INTO Stock (ProductId, Qty) KEY (ProductId) VALUES (?, ?)"
                    // with parameters (5, 10) first updates Qty to 10 where ProductId = "5". Only
                    // if no row changed is ProductId 5 with Qty 10 inserted. An insert returning
                    // -1 aborts the whole call.
                    if (rowsAffected == 0) {
                        if (isVerboseLoggingEnabled())
                            logDatabaseOperation("NEW REPLACE: not updated, trying to insert table: " + table + " with values: " + content);
                        long result = db.insert(table, SQLiteDatabase.CONFLICT_FAIL, fallbackContent.getContentValues());
                        if (result == -1) {
                            throw new ConnectionException("Replace failed");
                        }
                    }
                    // Cleared so that the next row's update carries only its own non-key values.
                    content.clear();
                }
                if (!wasOpen) connection.transactionCommit();
                if (isVerboseLoggingEnabled())
                    logDatabaseOperation("Query Replace go success: " + sql + "\nparams: " + Arrays.toString(parameters));
                return 0;
            } catch (Exception e) {
                if (opened) connection.transactionRollback();
                logDatabaseError(e, sql, Arrays.toString(parameters));
                throw new ConnectionException(e);
            }
        }

        /**
         * Uses find, not matches, so the VALUES part and anything after it are ignored. The
         * returned map holds the table under key 0, the columns under 1 and the KEY columns under
         * 2. Text that does not match is logged and rejected rather than returned as an empty map.
         */
        public Map<Integer, List<String>> parseReplaceStatement(String sql) throws IllegalAccessException {
            Map<Integer, List<String>> info = new HashMap<>();
            Matcher matcher = MERGE_INTO_PARSER.matcher(sql);
            if (matcher.find()) {
                String table = matcher.group(1);
                String columns = matcher.group(2);
                String domain = matcher.group(3);
                if (table == null || columns == null) {
                    throw new IllegalAccessException("Failed while parsing sql: " + sql);
                }
                info.put(0, Collections.singletonList(table));

                columns = columns.trim();
                String[] columnsArray = COMMA_SEPARATOR_PARSER.split(columns);
                info.put(1, Arrays.asList(columnsArray));
                if (domain != null) {
                    domain = domain.trim();
                    String[] domainArray = COMMA_SEPARATOR_PARSER.split(domain);
                    info.put(2, Arrays.asList(domainArray));
                }
            } else {
                Log.e(TAG, "parseReplaceStatement: FAILED with sql " + sql);
                throw new IllegalAccessException("Failed while parsing sql: " + sql);
            }
            return info;
        }
    }

    /**
     * Runs the SQL as written and nothing else. A failure becomes a ConnectionException with the
     * message "Query failed" and no cause, so the underlying error is visible only in the verbose
     * log.
     */
    public static class RawQuery extends ExecuteQuery {

        protected RawQuery(String sql) {
            super(sql);
        }

        @Override
        public long go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null)
                throw new ConnectionException("Can't access the database");
            SupportSQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            if (!executeRaw(db)) throw new ConnectionException("Query failed");
            return 0;
        }
    }

    /**
     * Ignores any parameters and the mapper, and returns the cursor's column names as SQLite
     * reports them. Failures are logged to Logcat only, not to DaoLog.
     */
    public static class ColumnNamesQuery<T> extends BaseQuery<T> {

        public ColumnNamesQuery(String sql) {
            super(sql);
        }

        public synchronized String[] go() throws ConnectionException {
            if (DatabaseManager.getInstance() == null) throw new ConnectionException("Can't access the database");
            try (SQLiteCursor cursor = ((SQLiteCursor) DatabaseManager.getInstance().getWritableDatabase().query(sql))) {
                if (isVerboseLoggingEnabled())
                    Log.d(TAG, "Query SingleRow go success: " + sql);
                return cursor.getColumnNames();
            } catch (Exception e) {
                Log.e(TAG, "Query SingleRow go failed: " + sql + " " + e.getMessage());
                throw new ConnectionException(e);
            }
        }
    }

    /**
     * Shared by the reading queries. Parameters are held as strings, and withParameters may also
     * rewrite the SQL.
     */
    public static class BaseQuery<T> {
        protected String sql;
        protected String[] parameters;
        protected RecordMapper<T> mapper;

        public BaseQuery(String sql) {
            this.sql = replaceBooleans(sql.trim());
        }

        /**
         * Order matters here. parseNullParameters needs the full array to find where each null
         * sits, and only then are nulls dropped, so the remaining strings line up with the
         * remaining placeholders. Example: "A = ? AND B = ?" with (null, 5) becomes "A = NULL AND
         * B = ?", bound with ["5"]. Booleans become "1" or "0", and dates go through parseDate.
         */
        public BaseQuery<T> withParameters(Object... parameters) {
            this.sql = parseNullParameters(parameters);
            this.parameters = Arrays.stream(parameters).filter(object -> object != null).map(object -> {
                if (object instanceof Boolean) return ((Boolean) object) ? "1" : "0";
                if (object instanceof Date) return parseDate(((Date) object));
                return object.toString();
            }).toArray(String[]::new);
            return this;
        }

        public BaseQuery<T> withMapper(RecordMapper<T> mapperInterface) {
            this.mapper = mapperInterface;
            return this;
        }

        // Null parameters are written into the sql as NULL instead of being bound
        protected String parseNullParameters(Object[] parameters) {
            // Walks the placeholders left to right in step with the parameters. index is bumped
            // before each search, so each search starts past the previous hit; after a replacement
            // it lands inside the inserted NULL, which holds no "?". The loop ends at the last
            // placeholder or the last parameter.
            String newSql = this.sql;
            if (parameters == null || newSql == null) return newSql;
            int index = 0;
            int count = 0;
            do {
                index++;
                index = newSql.indexOf('?', index);
                if (index != -1 && parameters[count] == null) {
                    StringBuilder sb = new StringBuilder(newSql);
                    sb.replace(index, index + 1, "NULL");
                    newSql = sb.toString();
                }
                count++;

            } while (index != -1 && count < parameters.length);
            return newSql;
        }

        /**
         * Returns null for null input. Example: "WHERE IsActive = true" becomes "WHERE IsActive =
         * 1".
         */
        protected static String replaceBooleans(String sql) {
            if (sql == null) return null;
            sql = TRUE_PARSER.matcher(sql).replaceAll("1");
            sql = FALSE_PARSER.matcher(sql).replaceAll("0");
            return sql;
        }

        /**
         * Timestamp and Time are checked before the general case because both extend
         * java.util.Date. Any other Date is formatted by DateUtils with the pattern yyyy-MM-dd.
         */
        public static String parseDate(Date date) {
            if (date instanceof java.sql.Timestamp) {
                return DateUtils.getDateTimeCompleteAsString(date);
            } else if (date instanceof java.sql.Time) {
                return DateUtils.getTimeHHMMSSWithSeparation(date);
            }
            return DateUtils.getDateAsString(date, "yyyy-MM-dd");
        }
    }
}
