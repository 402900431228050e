package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the sales (Sale), with their data fields not yet sent to the cloud.
 */
public class SalesGroupExportDAO extends DocumentGroupExportDAO {

    @Inject
    public SalesGroupExportDAO(DynamicDocumentGroupExportDAO dynamicDocumentDAO) {
        super("Sale", "SaleId", "SaleData", dynamicDocumentDAO);
    }
}
