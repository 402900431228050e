package icg.android.database.models.audit;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.user.User;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.document.DaoDocumentType;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DateUtils;

import java.util.List;
import java.util.UUID;

/**
 * The signed action trail that fiscal rules ask for (table ActionAudit): each action gets a new
 * record that carries the signature of the record before it; the fiscal module signs it and
 * saveActionAudit stores it with its own signature.
 * <p>
 * Action ids used by the program: 70 connection lost, 120 connection back, 130 seller change,
 * 150 printer off line, 190 return, 323 line deleted, 325 and 326 line returned, 327 and 328 sale
 * voided.
 */
public class ActionAuditManager {
    public static final int ACTION_LINE_DELETED = 323;
    public static final int ACTION_LINE_RETURNED = 325;

    private final IConfiguration configuration;
    private final User user;
    private final DaoAudit daoAudit;
    private OnExceptionListener listener;

    public ActionAuditManager(IConfiguration configuration, User user, DaoAudit daoAudit, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.user = user;
        this.daoAudit = daoAudit;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * A new record of the action for the current seller and pos, holding the signature of the last
     * signed record (null for the first one).
     */
    public ActionAudit getNewActionAudit(int actionId) {
        ActionAudit audit = new ActionAudit();
        audit.recordId = UUID.randomUUID();
        audit.actionId = actionId;
        audit.actionDate = DateUtils.getCurrentDate();
        audit.actionTime = DateUtils.getCurrentTimeWithSeconds();
        audit.sellerId = user.getSellerId();
        audit.posId = configuration.getLocalConfiguration() == null ? 0 : configuration.getLocalConfiguration().posId;
        try {
            audit.signature = daoAudit.getLastActionAuditSignature();
        } catch (Exception e) {
            sendException(e);
        }
        return audit;
    }

    /**
     * Stores the record with the signature the fiscal module gave it.
     */
    public void saveActionAudit(ActionAudit audit, String signature) {
        if (audit == null) return;
        try {
            daoAudit.saveActionAudit(audit, signature);
        } catch (Exception e) {
            sendException(e);
        }
    }

    public void auditDeletedLines(UUID saleId, int sellerId, List<DocumentLine> lines) {
        auditLines(ACTION_LINE_DELETED, saleId, sellerId, lines);
    }

    public void auditReturnedLines(UUID saleId, int sellerId, List<DocumentLine> lines) {
        auditLines(ACTION_LINE_RETURNED, saleId, sellerId, lines);
    }

    /**
     * One record a line, its information "line number; product; units; net amount". No fiscal
     * module signs these records, so they are stored without a signature.
     */
    private void auditLines(int actionId, UUID saleId, int sellerId, List<DocumentLine> lines) {
        if (lines == null) return;
        for (DocumentLine line : lines) {
            ActionAudit audit = getNewActionAudit(actionId);
            audit.saleId = saleId;
            audit.sellerId = sellerId;
            audit.information = line.lineNumber + ";" + line.getProductName() + ";" + line.getUnits() + ";" + line.getNetAmount();
            saveActionAudit(audit, null);
        }
    }

    private void sendException(Exception e) {
        if (listener != null) listener.onException(e);
    }
}
