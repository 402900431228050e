package icg.android.database.models.audit;

import android.util.Log;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DateUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

/**
 * Writes the terminal's audit trail (table GlobalAudit): what was done, by which seller, on which
 * shop, pos and document, and whether the cloud was reachable. An audit never breaks its caller:
 * a row that cannot be written goes to the log only.
 */
public class GlobalAuditManager {
    private static final String TAG = "GLOBAL AUDIT";
    /**
     * The Comments column holds 350 characters; longer texts are cut (audit) or split (auditWithSplit).
     */
    public static final int MAX_COMMENTS_LENGTH = 350;

    private final IConfiguration configuration;
    private final User user;
    private final DaoGlobalAudit daoGlobalAudit;

    public GlobalAuditManager(IConfiguration configuration, User user, DaoGlobalAudit daoGlobalAudit) {
        this.configuration = configuration;
        this.user = user;
        this.daoGlobalAudit = daoGlobalAudit;
    }

    /**
     * A filled audit row, not saved: for callers that send it elsewhere.
     */
    public GlobalAudit getAudit(String action, String comments) {
        return newAudit(action, comments, null, null);
    }

    public void audit(String action) {
        save(newAudit(action, "", null, null));
    }

    public void audit(String action, String comments) {
        save(newAudit(action, comments, null, null));
    }

    public void audit(String action, String comments, Document document) {
        audit(action, comments, document == null ? null : document.getHeader());
    }

    public void audit(String action, String comments, DocumentHeader header) {
        if (header == null) save(newAudit(action, comments, null, null));
        else save(newAudit(action, comments, header.getDocumentId(), header.alias));
    }

    public void audit(String action, String comments, UUID documentId, String alias) {
        save(newAudit(action, comments, documentId, alias));
    }

    /**
     * An action on a table; the room and table go after the comments.
     */
    public void audit(String action, String comments, int roomId, int tableId) {
        audit(action, comments, null, roomId, tableId);
    }

    /**
     * An action on a table and the document on it (none when documentId is null); the room and
     * table go after the comments.
     */
    public void audit(String action, String comments, UUID documentId, int roomId, int tableId) {
        String text = (comments == null || comments.isEmpty() ? "" : comments + " ") + "(Room: " + roomId + ", Table: " + tableId + ")";
        save(newAudit(action, text, documentId, null));
    }

    /**
     * Saves an audit row filled by the caller (see getAudit).
     */
    public void audit(GlobalAudit audit) {
        save(audit);
    }

    /**
     * Records the exception with its stack trace, split over as many rows as it needs.
     */
    public void auditException(String action, Exception exception) {
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        auditWithSplit(action, exception.getClass().getName() + ": " + exception.getMessage() + "\n" + trace);
    }

    public void auditWithSplit(String action, String text) {
        auditWithSplit(action, text, Integer.MAX_VALUE);
    }

    /**
     * Writes the text over consecutive rows of MAX_COMMENTS_LENGTH characters, at most maxRows
     * rows; the rest is dropped.
     */
    public void auditWithSplit(String action, String text, int maxRows) {
        if (text == null || text.isEmpty()) {
            audit(action, "");
            return;
        }
        int rows = 0;
        for (int start = 0; start < text.length() && rows < maxRows; start += MAX_COMMENTS_LENGTH, rows++) {
            audit(action, text.substring(start, Math.min(text.length(), start + MAX_COMMENTS_LENGTH)));
        }
    }

    private GlobalAudit newAudit(String action, String comments, UUID documentId, String alias) {
        GlobalAudit audit = new GlobalAudit();
        audit.auditId = UUID.randomUUID();
        audit.setAuditDate(DateUtils.getCurrentDate());
        audit.auditTime = DateUtils.getCurrentTimeWithSeconds();
        audit.auditMilis = DateUtils.getCurrentTimeMilis();
        audit.timeOrder = System.currentTimeMillis();
        LocalConfiguration localConfiguration = configuration == null ? null : configuration.getLocalConfiguration();
        if (localConfiguration != null) {
            audit.shopId = localConfiguration.shopId;
            audit.posId = localConfiguration.posId;
        }
        audit.userId = user == null ? 0 : user.getSellerId();
        audit.isConnected = ConnectionStatus.INSTANCE.isCloudServerOnLine();
        audit.action = action;
        String text = comments == null ? "" : comments;
        audit.comments = text.length() > MAX_COMMENTS_LENGTH ? text.substring(0, MAX_COMMENTS_LENGTH) : text;
        audit.documentId = documentId;
        audit.alias = alias;
        return audit;
    }

    private void save(GlobalAudit audit) {
        try {
            daoGlobalAudit.insertAudit(audit);
        } catch (Exception e) {
            Log.e(TAG, "Audit not saved: " + audit.action + " " + audit.comments, e);
        }
    }
}
