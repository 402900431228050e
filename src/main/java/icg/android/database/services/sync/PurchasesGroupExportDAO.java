package icg.android.database.services.sync;

import icg.android.database.services.purchase.DaoPurchase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.webservice.central.SyncRecord;

import java.util.Map;

import javax.inject.Inject;

/**
 * Export of the purchases (Purchase), with their data fields, not yet sent to the cloud. The
 * purchases still open on the terminal are left for a later export.
 */
public class PurchasesGroupExportDAO extends DocumentGroupExportDAO {

    @Inject
    public PurchasesGroupExportDAO(DynamicDocumentGroupExportDAO dynamicDocumentDAO, DaoPurchase daoPurchase) {
        super("Purchase", "PurchaseId", "PurchaseData", dynamicDocumentDAO);
    }

    @Override
    public Map<Long, SyncRecord> loadPendingRecords(int maxRecords) throws ConnectionException {
        Map<Long, SyncRecord> records = super.loadPendingRecords(maxRecords);
        records.values().removeIf(record -> {
            for (Map.Entry<String, String> field : record.getFields().entrySet())
                if (field.getKey().equalsIgnoreCase("IsClosed"))
                    return !"1".equals(field.getValue()) && !"true".equalsIgnoreCase(field.getValue());
            return false;
        });
        return records;
    }
}
