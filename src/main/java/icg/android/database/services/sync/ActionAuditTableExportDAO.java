package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the audited user actions (ActionAudit) not yet sent to the cloud.
 */
public class ActionAuditTableExportDAO extends GroupExportDAO {

    @Inject
    public ActionAuditTableExportDAO() {
        super("ActionAudit");
    }
}
