package icg.android.database.models.document.documentType;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.document.DaoDocumentType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;

import javax.inject.Inject;

/**
 * Checks, when a sale is totalized, that it can be issued as the document type chosen (ticket,
 * invoice ...) with the serie this terminal numbers it with, by the rules of the country, and
 * gives the next number of the serie. The results are those of the totalization: 1 when it can
 * go on; 3 the document type is not set up, 4 a customer is needed, 15 the serie is not set up,
 * 16 the resolution of the serie is missing or expired, 5 (RESULT_SERIE_EXHAUSTED) no numbers
 * are left.
 */
public class DocumentTypeSelector {

    private static final int RESULT_OK = 1;
    private static final int RESULT_ERROR = 2;
    private static final int RESULT_DOCUMENT_TYPE_NOT_CONFIGURED = 3;
    private static final int RESULT_CUSTOMER_REQUIRED = 4;
    private static final int RESULT_SERIE_EXHAUSTED = 5;
    private static final int RESULT_SERIE_NOT_CONFIGURED = 15;
    private static final int RESULT_RESOLUTION_NOT_CONFIGURED = 16;

    /**
     * The fiscal id of the final consumer (consumidor final) in Ecuador.
     */
    private static final String ECUADOR_FINAL_CONSUMER_FISCAL_ID = "9999999999999";

    private final DaoDocumentType daoDocumentType;
    private final DocumentTypeLoader documentTypeLoader;
    private final DaoCustomer daoCustomer;
    private OnExceptionListener listener;

    @Inject
    public DocumentTypeSelector(DaoDocumentType daoDocumentType, DocumentTypeLoader documentTypeLoader, DaoCustomer daoCustomer, ServiceTypeManager serviceTypeManager) {
        this.daoDocumentType = daoDocumentType;
        this.documentTypeLoader = documentTypeLoader;
        this.daoCustomer = daoCustomer;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * The document type with this terminal's serie; null when it has none.
     */
    public DocumentType getDocumentType(int documentTypeId) {
        return documentTypeLoader.getDocumentType(documentTypeId);
    }

    /**
     * Gives the serie of the document type the range of numbers of a resolution.
     */
    public void setResolutionNumberToDocumentType(int documentTypeId, ResolutionNumber resolutionNumber) {
        DocumentType documentType = getDocumentType(documentTypeId);
        if (documentType == null || resolutionNumber == null)
            return;
        try {
            daoDocumentType.updateInsertSerieCounters(documentTypeId, documentType.serie, resolutionNumber.serieId,
                    resolutionNumber.minNumber, resolutionNumber.maxNumber);
        } catch (Exception e) {
            sendException(e);
        }
    }

    public TotalizationResult validateDocumentType(Document document, DocumentType documentType) {
        TotalizationResult result = new TotalizationResult(RESULT_OK);
        result.documentType = documentType;
        if (documentType == null) {
            result.result = RESULT_DOCUMENT_TYPE_NOT_CONFIGURED;
        } else if (documentType.serie == null || documentType.serie.isEmpty()) {
            result.result = RESULT_SERIE_NOT_CONFIGURED;
        } else if (DocumentType.isInvoiceType(documentType.documentTypeId) && !document.getHeader().hasCustomer()) {
            result.result = RESULT_CUSTOMER_REQUIRED;
        }
        return result;
    }

    /**
     * In Honduras every document with an amount is issued under a CAI (resolution), which must
     * be set up and in force.
     */
    public TotalizationResult validateDocumentTypeHonduras(Document document, int documentTypeId, IConfiguration configuration) {
        TotalizationResult result = validateDocumentType(document, getDocumentType(documentTypeId));
        if (result.result == RESULT_OK && !document.isZeroAmount()) {
            DocumentType documentType = result.documentType;
            if (documentType.resolutionNumber == null || documentType.resolutionNumber.isEmpty() || documentType.expirationDate == null
                    || documentType.expirationDate.before(new java.util.Date()))
                result.result = RESULT_RESOLUTION_NOT_CONFIGURED;
        }
        return result;
    }

    /**
     * In Costa Rica an electronic invoice is issued to an identified customer.
     */
    public TotalizationResult validateDocumentTypeCostaRica(Document document, int documentTypeId) {
        TotalizationResult result = validateDocumentType(document, getDocumentType(documentTypeId));
        if (result.result == RESULT_OK && DocumentType.isElectronicInvoiceType(documentTypeId) && !document.getHeader().hasCustomer())
            result.result = RESULT_CUSTOMER_REQUIRED;
        return result;
    }

    /**
     * In Ecuador a document without a customer is issued to the final consumer.
     */
    public TotalizationResult validateDocumentTypeEcuador(Document document, int documentTypeId) {
        if (!document.getHeader().hasCustomer())
            assignFinalConsumerEcuador(document);
        return validateDocumentType(document, getDocumentType(documentTypeId));
    }

    public void assignFinalConsumerEcuador(Document document) {
        try {
            Customer finalConsumer = daoCustomer.loadCustomerByNIF(ECUADOR_FINAL_CONSUMER_FISCAL_ID);
            if (finalConsumer != null) {
                document.getHeader().setCustomer(finalConsumer);
                document.getHeader().setModified(true);
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * The next number of the result's document type, from its first number on. Past the last
     * number of the serie the result turns RESULT_SERIE_EXHAUSTED; with numbersLeftMinimum or
     * fewer numbers left it stays OK and carries a warning.
     */
    public int getNextNumber(TotalizationResult result, int numbersLeftMinimum) {
        DocumentType documentType = result.documentType;
        try {
            int nextNumber = daoDocumentType.getNextNumber(documentType.serie, Math.max(1, documentType.minNumber));
            if (documentType.maxNumber > 0) {
                if (nextNumber > documentType.maxNumber) {
                    result.result = RESULT_SERIE_EXHAUSTED;
                    result.errorMessage = MsgCloud.getMessage("SerieWithoutNumbersLeft");
                } else {
                    int numbersLeft = documentType.maxNumber - nextNumber;
                    if (numbersLeft <= numbersLeftMinimum)
                        result.errorMessage = MsgCloud.getMessage("FewNumbersLeftInSerie") + ": " + numbersLeft;
                }
            }
            return nextNumber;
        } catch (Exception e) {
            result.result = RESULT_ERROR;
            result.errorMessage = e.getMessage();
            return 0;
        }
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
