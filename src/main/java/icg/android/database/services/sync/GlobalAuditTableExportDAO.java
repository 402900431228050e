package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the global audit (GlobalAudit) not yet sent to the cloud.
 */
public class GlobalAuditTableExportDAO extends GroupExportDAO {

    @Inject
    public GlobalAuditTableExportDAO() {
        super("GlobalAudit");
    }
}
