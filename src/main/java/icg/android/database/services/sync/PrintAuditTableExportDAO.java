package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the audited prints (PrintAudit) not yet sent to the cloud.
 */
public class PrintAuditTableExportDAO extends GroupExportDAO {

    @Inject
    public PrintAuditTableExportDAO() {
        super("PrintAudit");
    }
}
