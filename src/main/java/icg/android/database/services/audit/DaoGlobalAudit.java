package icg.android.database.services.audit;

import icg.android.database.services.DaoBase;
import icg.tpv.entities.audit.GlobalAudit;

import javax.inject.Inject;

/**
 * Writes the terminal's audit trail (GlobalAudit): who did what, when and on which document.
 */
public class DaoGlobalAudit extends DaoBase {

    @Inject
    public DaoGlobalAudit() {
    }

    /**
     * Stores the record; a record that cannot be stored is dropped, so auditing never stops the
     * operation being audited.
     */
    public void insertAudit(GlobalAudit audit) {
        getConnection().audit(getConnection().getDatabase(), audit);
    }
}
