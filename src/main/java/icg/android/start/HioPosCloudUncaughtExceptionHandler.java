package icg.android.start;

import android.util.Log;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.log.DaoLog;

/**
 * The handler of exceptions nobody caught: it writes the exception with its stack trace into the
 * terminal's log and the audit, so the crash reaches the cloud with the next synchronization, and
 * then hands it to the handler that was in place before, which ends the process as usual.
 */
public class HioPosCloudUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UncaughtException";

    /**
     * Log type of the entries written for uncaught exceptions.
     */
    public static final int LOG_TYPE_UNCAUGHT_EXCEPTION = 400;

    private final DaoLog daoLog;
    private final GlobalAuditManager globalAuditManager;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public HioPosCloudUncaughtExceptionHandler(DaoLog daoLog, GlobalAuditManager globalAuditManager) {
        this.daoLog = daoLog;
        this.globalAuditManager = globalAuditManager;
        // A handler installed by an earlier start of the program is replaced, not chained.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        this.previousHandler = current instanceof HioPosCloudUncaughtExceptionHandler
                ? ((HioPosCloudUncaughtExceptionHandler) current).previousHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Exception exception = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
        try {
            daoLog.addStackTraceLog(LOG_TYPE_UNCAUGHT_EXCEPTION, exception);
            globalAuditManager.auditException("UNCAUGHT EXCEPTION - " + thread.getName(), exception);
        } catch (Throwable t) {
            // The database may be what failed: the exception still reaches the system log.
            Log.e(TAG, "Uncaught exception not recorded: " + t.getMessage(), throwable);
        }

        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
