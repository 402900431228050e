package icg.android.document;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * Finds, for a return that gives back units of other sales, the card transaction of those sales
 * that the refund can go back to, so the terminal refunds the original payment (a referenced
 * refund) instead of making a new unreferenced one.
 * <p>
 * The source sales are read from the cloud with their payment means. The first payment of a
 * source sale made with the same payment mean and holding a card transaction (transaction id,
 * authorization or transaction data) is chosen. The refundable amount is the smaller of the amount
 * to refund and that payment's amount, always positive.
 */
public class EPaymentReturnController {

    /** The card transaction chosen for the refund. */
    public static class ElectronicTransactionInfo {
        /** Cloud id of the source sale (DocumentHeader.documentCloudId). */
        public long docIdToReturn;
        /** Line number of the payment inside the source sale. */
        public int lineNumberToReturn;
        /** Amount that can be refunded, positive. */
        public BigDecimal amount = BigDecimal.ZERO;
        public String transactionId;
        public String authorizationId;
        public String transactionData;
        public String token;
        public UUID sourceDocumentId;
    }

    public interface EPaymentReturnControllerListener {
        /**
         * completed false means the source sales could not be read (errorMessage says why);
         * completed true with a null info means there is no transaction to refund against.
         */
        void onElectronicTransactionAvailableToRefund(boolean completed, ElectronicTransactionInfo info,
                                                      PaymentMean paymentMeanConfiguration, String errorMessage);
    }

    private final IConfiguration configuration;
    private EPaymentReturnControllerListener listener;

    @Inject
    public EPaymentReturnController(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setListener(EPaymentReturnControllerListener listener) {
        this.listener = listener;
    }

    /** True when some line of the document returns units of another sale. */
    public boolean containsOtherDocReturns(Document document) {
        return !getSourceDocumentIds(document).isEmpty();
    }

    /**
     * Looks for the transaction in a background thread and reports it to the listener. amount is
     * the amount to refund, with either sign.
     */
    public void getAvailableTransactionToRefund(final Document document, final BigDecimal amount, final PaymentMean paymentMean) {
        new Thread(() -> {
            try {
                ElectronicTransactionInfo info = findTransaction(document, amount, paymentMean);
                if (listener != null)
                    listener.onElectronicTransactionAvailableToRefund(true, info, paymentMean, null);
            } catch (Exception e) {
                if (listener != null)
                    listener.onElectronicTransactionAvailableToRefund(false, null, paymentMean,
                            e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
            }
        }).start();
    }

    /** Synchronous search; null when no source payment fits. */
    public ElectronicTransactionInfo findTransaction(Document document, BigDecimal amount, PaymentMean paymentMean) throws Exception {
        Set<UUID> sourceIds = getSourceDocumentIds(document);
        if (sourceIds.isEmpty() || paymentMean == null)
            return null;

        BigDecimal toRefund = amount == null ? BigDecimal.ZERO : amount.abs();
        SalesService salesService = new SalesService(configuration.getLocalConfiguration());

        for (UUID sourceId : sourceIds) {
            Document source = salesService.loadSaleSync(sourceId, false, true);
            if (source == null || source.getPaymentMeans() == null)
                continue;
            for (DocumentPaymentMean payment : source.getPaymentMeans()) {
                if (payment.paymentMeanId != paymentMean.paymentMeanId || !hasTransaction(payment))
                    continue;
                BigDecimal paid = payment.getNetAmount() == null ? BigDecimal.ZERO : payment.getNetAmount().abs();
                if (paid.signum() == 0)
                    continue;

                ElectronicTransactionInfo info = new ElectronicTransactionInfo();
                info.sourceDocumentId = sourceId;
                info.docIdToReturn = source.getHeader().documentCloudId;
                info.lineNumberToReturn = payment.lineNumber;
                info.amount = toRefund.signum() == 0 || toRefund.compareTo(paid) > 0 ? paid : toRefund;
                info.transactionId = payment.transactionId;
                info.authorizationId = payment.authorizationId;
                info.transactionData = payment.transactionData;
                info.token = payment.token;
                return info;
            }
        }
        return null;
    }

    private static boolean hasTransaction(DocumentPaymentMean payment) {
        return notEmpty(payment.transactionId) || notEmpty(payment.authorizationId) || notEmpty(payment.transactionData);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static Set<UUID> getSourceDocumentIds(Document document) {
        Set<UUID> ids = new LinkedHashSet<>();
        if (document == null || document.getLines() == null)
            return ids;
        UUID ownId = document.getHeader() == null ? null : document.getHeader().getDocumentId();
        for (DocumentLine line : document.getLines())
            if (line.sourceDocumentId != null && !line.sourceDocumentId.equals(ownId))
                ids.add(line.sourceDocumentId);
        return ids;
    }
}
