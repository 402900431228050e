package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the cash outs (CashOut) not yet sent to the cloud.
 */
public class CashOutsGroupExportDAO extends DocumentGroupExportDAO {

    @Inject
    public CashOutsGroupExportDAO(DynamicDocumentGroupExportDAO dynamicDocumentDAO) {
        super("CashOut", "CashOutId", null, dynamicDocumentDAO);
    }
}
