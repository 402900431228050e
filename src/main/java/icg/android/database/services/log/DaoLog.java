package icg.android.database.services.log;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Writes the terminal's log (Log): each entry has a type (100 payment gateway, 107 kitchen print,
 * 200 user actions, 300 database errors, 301 database operations ...), the time and the text. The
 * entries are sent to the cloud by the synchronization.
 */
public class DaoLog extends DaoBase {

    @Inject
    public DaoLog() {
    }

    public void addLog(int logType, String message) throws ConnectionException {
        getConnection().execute("INSERT INTO Log (LogId, LogType, LogDate, Message, IsSynchronized) VALUES (?,?,?,?,?)")
                .withParameters(UUID.randomUUID().toString(), logType, new Timestamp(System.currentTimeMillis()), message == null ? "" : message, false).go();
    }

    /**
     * Logs the exception with its stack trace.
     */
    public void addStackTraceLog(int logType, Exception exception) throws ConnectionException {
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        addLog(logType, exception.getClass().getName() + ": " + exception.getMessage() + "\n" + trace);
    }
}
