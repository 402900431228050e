package icg.android.database.models.audit;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.audit.DaoAudit;
import icg.tpv.entities.audit.ActionAudit;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Looks up, off the caller's thread, the action recorded last on a sale.
 */
public class ActionAuditHelper {

    public interface ActionAuditHelperListener {
        /**
         * Null when the sale has no recorded action (or it could not be read).
         */
        void onActionAuditLoaded(ActionAudit actionAudit);
    }

    private final DaoAudit daoAudit;
    private ActionAuditHelperListener listener;

    @Inject
    public ActionAuditHelper(IConfiguration configuration, DaoAudit daoAudit) {
        this.daoAudit = daoAudit;
    }

    public void setListener(ActionAuditHelperListener listener) {
        this.listener = listener;
    }

    public void loadActionAudit(UUID saleId) {
        new Thread(() -> {
            ActionAudit audit;
            try {
                audit = daoAudit.getLastActionAudit(saleId);
            } catch (Exception e) {
                audit = null;
            }
            if (listener != null) listener.onActionAuditLoaded(audit);
        }).start();
    }
}
