package icg.android.database.models.document.tipAdjustmentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Adjusts the tip of a payment of a closed sale (the card gateways take the tip after the sale),
 * or the transaction data the gateway gave back for the adjustment; the totals of the closed sale
 * do not change. The sale is saved again in this terminal's database, when it has it, and marked
 * to be synchronized; failures reach the listener.
 */
public class TipAdjustmentEditor {

    private final DaoSale daoSale;
    private final IConfiguration configuration;
    private OnExceptionListener listener;
    private Document document;

    public TipAdjustmentEditor(TotalsCalculator totalsCalculator, DaoSale daoSale, IConfiguration configuration) {
        this.daoSale = daoSale;
        this.configuration = configuration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * The tip becomes tipAmount (not added to the one it had), in the decimals of the payment's
     * currency.
     */
    public void updatePaymentMeanTip(DocumentPaymentMean paymentMean, double tipAmount) {
        if (document == null || paymentMean == null)
            return;
        int decimals = paymentMean.getCurrency() != null ? paymentMean.getCurrency().decimalCount : configuration.getDefaultCurrency().decimalCount;
        paymentMean.setTipAmount(BigDecimal.valueOf(tipAmount).setScale(decimals, RoundingMode.HALF_UP));
        paymentMean.setModified(true);
        save();
    }

    public void updatePaymentMeanTransactionData(DocumentPaymentMean paymentMean, String transactionData) {
        if (document == null || paymentMean == null)
            return;
        paymentMean.transactionData = transactionData;
        paymentMean.setModified(true);
        save();
    }

    private void save() {
        try {
            document.setModified(true);
            if (daoSale.existsDocument(document.getHeader().getDocumentId())) {
                daoSale.saveSale(document);
                daoSale.resetSynchronized(document.getHeader().getDocumentId());
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }
}
