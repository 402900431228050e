package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.document.DaoDocumentType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentType;

import javax.inject.Inject;

/**
 * Where the law asks for it (configuration.useResolutionNumbers), stamps a document with the
 * authorization (resolution) of the serie it is numbered with: the resolution number and the date
 * it expires, as the serie of its document type on the terminal holds them.
 */
public class DocumentResolutionNumbers {

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;

    @Inject
    public DocumentResolutionNumbers(IConfiguration configuration, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
    }

    /**
     * With the serie of this terminal.
     */
    public void assignResolutionNumbers(Document document) {
        assignResolutionNumbers(document, configuration.getPos().posId);
    }

    /**
     * With the serie of the given terminal (the one the document was made on).
     */
    public void assignResolutionNumbers(Document document, int posId) {
        if (!configuration.useResolutionNumbers())
            return;
        DocumentHeader header = document.getHeader();
        try {
            DocumentType documentType = daoDocumentType.getDocumentType(header.documentTypeId, posId);
            if (documentType != null && documentType.useResolutionNumber) {
                header.setResolutionNumber(documentType.resolutionNumber);
                header.setResolutionDate(documentType.expirationDate);
            }
        } catch (Exception ignored) {
            // the document keeps the resolution it had
        }
    }
}
