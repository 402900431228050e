package icg.android.database.models.total;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;

import javax.inject.Inject;

/**
 * The number a sale of a serie gets when it is closed: the next one of the counters of the serie,
 * from the first number of the document type on, but never one a closed sale of the serie already
 * has (the counters can lag behind after a restored database): the number then jumps past the
 * highest one used. A serie with a last number (a resolution range) can run out.
 */
public class DocumentNumberResolver {

    public static final int RESULT_ERROR = 2;
    public static final int RESULT_SERIE_EXHAUSTED = 5;

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;
    private final DaoSale daoSale;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public DocumentNumberResolver(IConfiguration configuration, DaoDocumentType daoDocumentType, DaoSale daoSale, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
        this.daoSale = daoSale;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * The next number of the result's document type. Past the last number of the serie the result
     * turns RESULT_SERIE_EXHAUSTED; with few numbers left (as the terminal type sets for the
     * series with resolution) it stays as it is and carries a warning. A failure reading the
     * counters gives RESULT_ERROR and 0.
     */
    public int resolveNextNumber(TotalizationResult result) {
        DocumentType documentType = result.documentType;
        try {
            int nextNumber = daoDocumentType.getNextNumber(documentType.serie, Math.max(1, documentType.getFirstNumber()));
            if (daoSale.existsClosedDocument(documentType.serie, nextNumber)) {
                int usedNumber = nextNumber;
                nextNumber = Math.max(nextNumber, daoSale.calculateMaxSaleNumberForSerie(documentType.serie)) + 1;
                globalAuditManager.audit("TOTAL - NUMBER ALREADY USED", "Serie " + documentType.serie + ": number " + usedNumber
                        + " already used, " + nextNumber + " given instead");
            }
            checkNumbersLeft(result, nextNumber);
            return nextNumber;
        } catch (Exception e) {
            result.result = RESULT_ERROR;
            result.errorMessage = e.getMessage();
            return 0;
        }
    }

    /**
     * The number resolveNextNumber would give now, without checks; 0 when it cannot be read.
     */
    public int getNextNumber(DocumentType documentType) {
        try {
            int nextNumber = daoDocumentType.getNextNumber(documentType.serie, Math.max(1, documentType.getFirstNumber()));
            if (daoSale.existsClosedDocument(documentType.serie, nextNumber))
                nextNumber = Math.max(nextNumber, daoSale.calculateMaxSaleNumberForSerie(documentType.serie)) + 1;
            return nextNumber;
        } catch (Exception e) {
            return 0;
        }
    }

    private void checkNumbersLeft(TotalizationResult result, int nextNumber) {
        DocumentType documentType = result.documentType;
        if (documentType.maxNumber <= 0)
            return;
        if (nextNumber > documentType.maxNumber) {
            result.result = RESULT_SERIE_EXHAUSTED;
            result.errorMessage = MsgCloud.getMessage("SerieWithoutNumbersLeft");
            globalAuditManager.audit("TOTAL - SERIE EXHAUSTED", "Serie " + documentType.serie + ", last number " + documentType.maxNumber);
            return;
        }
        int numbersLeftMinimum = documentType.useResolutionNumber ? configuration.getPosTypeConfiguration().numbersLeftBeforeWarning : 0;
        int numbersLeft = documentType.maxNumber - nextNumber;
        if (numbersLeft <= numbersLeftMinimum)
            result.errorMessage = MsgCloud.getMessage("FewNumbersLeftInSerie") + ": " + numbersLeft;
    }
}
