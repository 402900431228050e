package icg.android.database.services.sync;

import javax.inject.Inject;

/**
 * Export of the payment receipts (PaymentReceipt) not yet sent to the cloud.
 */
public class PaymentReceiptExportDAO extends GroupExportDAO {

    @Inject
    public PaymentReceiptExportDAO() {
        super("PaymentReceipt");
    }
}
