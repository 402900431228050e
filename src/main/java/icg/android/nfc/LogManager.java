package icg.android.nfc;

import android.util.Log;

import icg.android.database.models.audit.GlobalAuditManager;

/**
 * Registro de la lectura NFC: cada paso va al log de Android y, una vez inicializado, a la
 * auditoría del terminal.
 */
public class LogManager {

    private static final String TAG = "NFC";
    private static GlobalAuditManager auditManager;

    private LogManager() {
    }

    public static synchronized void initialize(GlobalAuditManager globalAuditManager) {
        auditManager = globalAuditManager;
    }

    public static void writeLog(String message) {
        Log.i(TAG, message);
        GlobalAuditManager manager = auditManager;
        if (manager != null)
            manager.audit("NFC", message);
    }

    public static void writeLog(String message, Exception e) {
        Log.e(TAG, message, e);
        GlobalAuditManager manager = auditManager;
        if (manager != null)
            manager.audit("NFC - ERROR", message + ": " + e.getMessage());
    }
}
