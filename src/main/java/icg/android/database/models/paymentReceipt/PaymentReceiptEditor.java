package icg.android.database.models.paymentReceipt;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.paymentReceipt.DaoPaymentReceipt;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.PaymentReceipt;

import javax.inject.Inject;

/**
 * The payment receipts of France: a hospitality ticket printed without its lines is a receipt of
 * the payment, numbered in a serie of its own (the serie of the payment receipt document type of
 * this terminal) every time it is printed. The receipt is kept with the sale, and the document
 * prints its serie and number.
 */
public class PaymentReceiptEditor {

    /**
     * Document type of the payment receipts.
     */
    public static final int PAYMENT_RECEIPT_DOCUMENT_TYPE = 29;

    private final IConfiguration configuration;
    private final DaoPaymentReceipt daoPaymentReceipt;
    private final DaoDocumentType daoDocumentType;

    @Inject
    public PaymentReceiptEditor(IConfiguration configuration, DaoPaymentReceipt daoPaymentReceipt, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.daoPaymentReceipt = daoPaymentReceipt;
        this.daoDocumentType = daoDocumentType;
    }

    /**
     * Numbers a new payment receipt of the document, saves it with the observations the cashier
     * wrote and leaves it in document.paymentReceipt. Without a payment receipt serie, or when it
     * cannot be saved, the document is left without receipt (and prints its own number).
     */
    public void generatePaymentReceipt(Document document, String observations) {
        document.paymentReceipt = null;
        try {
            DocumentType documentType = daoDocumentType.getDocumentType(PAYMENT_RECEIPT_DOCUMENT_TYPE, configuration.getPos().posId);
            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
                return;

            PaymentReceipt paymentReceipt = new PaymentReceipt();
            paymentReceipt.serie = documentType.serie;
            paymentReceipt.number = daoDocumentType.getNextNumber(documentType.serie, documentType.getFirstNumber());

            daoPaymentReceipt.savePaymentReceipt(document.getHeader().getDocumentId(), paymentReceipt, observations == null ? "" : observations);
            daoDocumentType.updateInsertSerieCounters(PAYMENT_RECEIPT_DOCUMENT_TYPE, paymentReceipt.serie, paymentReceipt.number);
            document.paymentReceipt = paymentReceipt;
        } catch (Exception e) {
            document.paymentReceipt = null;
        }
    }
}
