package icg.android.database.models.document.documentType;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.document.DaoDocumentType;
import icg.tpv.entities.document.DocumentType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Reads the document types with the serie this terminal numbers them with, and keeps the
 * counters of the series.
 */
public class DocumentTypeLoader {

    private final DaoDocumentType daoDocumentType;
    private final IConfiguration configuration;

    @Inject
    public DocumentTypeLoader(DaoDocumentType daoDocumentType, IConfiguration configuration) {
        this.daoDocumentType = daoDocumentType;
        this.configuration = configuration;
    }

    /**
     * The document type with this terminal's serie; null when the terminal has no serie for it or
     * it cannot be read.
     */
    public DocumentType getDocumentType(int documentTypeId) {
        try {
            return daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The number the next document of the serie takes; fails when the counter cannot be read.
     */
    public int getNextDocumentNumber(String serie) {
        try {
            return daoDocumentType.getNextNumber(serie);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps number as the last one given in the serie.
     */
    public void updateDocumentNumber(int documentTypeId, String serie, int number) throws Exception {
        daoDocumentType.setNextNumber(documentTypeId, serie, number);
    }

    /**
     * How many numbers the serie has left when they are notificationLimit or fewer; -1 otherwise.
     */
    public int getNumbersLeft(int documentTypeId, String serie, int maxNumber, int notificationLimit) throws Exception {
        return daoDocumentType.getNumbersLeft(documentTypeId, serie, maxNumber, notificationLimit);
    }

    /**
     * Days until the resolution of the document type's serie expires (0 when it has expired); -1
     * when it has no expiration date.
     */
    public int getDaysLeftForResolutionNumber(int documentTypeId) {
        DocumentType documentType = getDocumentType(documentTypeId);
        if (documentType == null || documentType.expirationDate == null)
            return -1;
        long millisLeft = documentType.expirationDate.getTime() - new Date().getTime();
        return (int) Math.max(0, TimeUnit.MILLISECONDS.toDays(millisLeft));
    }
}
