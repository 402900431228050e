package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the cash ins (CashIn) not yet sent to the cloud.
 */
public class CashInsGroupExportDAO extends DocumentGroupExportDAO {

    @Inject
    public CashInsGroupExportDAO(DynamicDocumentGroupExportDAO dynamicDocumentDAO) {
        super("CashIn", "CashInId", null, dynamicDocumentDAO);
    }
}
