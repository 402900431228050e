/*
 * Builds print records and stores them, in two calls: getNewPrintAudit fills a record with the
 * document, print number, current date and time, seller and the signature of the last stored print
 * record, then the caller hands that record and its own signature to savePrintAudit. Database
 * failures in either step go to the listener when one is set.
 */
package icg.android.database.models.audit;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.user.User;
import icg.android.database.services.audit.DaoAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.utilities.DateUtils;

import java.util.UUID;

/**
 * The signed trail of receipt prints and reprints (table PrintAudit), kept like the action trail:
 * each new record carries the signature of the previous one.
 */
public class PrintAuditManager {

    private final User user;
    private final DaoAudit daoAudit;
    /**
     * Optional; when it is null, failures to read or save are dropped without notice.
     */
    private OnExceptionListener listener;

    public PrintAuditManager(User user, DaoAudit daoAudit) {
        this.user = user;
        this.daoAudit = daoAudit;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public PrintAudit getNewPrintAudit(UUID documentId, int printNumber) {
        PrintAudit audit = new PrintAudit();
        audit.recordId = UUID.randomUUID();
        audit.documentId = documentId;
        audit.printNumber = printNumber;
        audit.printDate = DateUtils.getCurrentDate();
        audit.printTime = DateUtils.getCurrentTimeWithSeconds();
        audit.sellerId = user.getSellerId();
        try {
            // When this read fails, the record is still returned, with whatever signature a new
            // PrintAudit holds.
            audit.signature = daoAudit.getLastPrintAuditSignature();
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
        }
        return audit;
    }

    public void savePrintAudit(PrintAudit audit, String signature) {
        // A null record is ignored, so nothing is stored and the listener is not called.
        if (audit == null) return;
        try {
            daoAudit.savePrintAudit(audit, signature);
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
        }
    }
}
