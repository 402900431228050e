package icg.android.database.services.paymentReceipt;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.PaymentReceipt;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Access to the receipts of the payments collected (PaymentReceipt): the serie and number a
 * document's payment was receipted with, and its observations. A receipt is still to be sent to
 * the cloud when it is written.
 */
public class DaoPaymentReceipt extends DaoBase {

    @Inject
    public DaoPaymentReceipt() {
    }

    public void savePaymentReceipt(UUID documentId, PaymentReceipt paymentReceipt, String observations) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("PaymentReceiptId", UUID.randomUUID().toString());
        values.put("DocumentId", documentId.toString());
        values.put("Serie", paymentReceipt.serie);
        values.put("Number", paymentReceipt.number);
        values.put("Observations", observations);
        values.put("IsSynchronized", false);
        getConnection().insert("PaymentReceipt", values);
    }
}
