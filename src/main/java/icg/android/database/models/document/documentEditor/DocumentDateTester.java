package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentType;

import java.util.Date;

import javax.inject.Inject;

/**
 * Where the documents of a serie must follow the clock (Portugal, Angola, Ecuador, Colombia), no
 * new document may be dated before the last one of its serie: this tells whether the serie of a
 * document type of this terminal already has a document after the current time.
 */
public class DocumentDateTester {

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;

    @Inject
    public DocumentDateTester(IConfiguration configuration, DaoSale daoSale, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoDocumentType = daoDocumentType;
    }

    /**
     * The document type a return of the document gets (a return of a ticket, of an invoice ...).
     */
    public int getDocumentTypeForReturn(Document document) {
        return DocumentType.getDocumentTypeForReturn(document.getHeader().documentTypeId);
    }

    /**
     * False when the document type has no serie on this terminal.
     */
    public boolean existsAnyDocumentOfSameSerieAfterNow(int documentTypeId) {
        try {
            DocumentType documentType = daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
                return false;
            Date lastDate = daoSale.getMaxSerieDateTime(documentType.serie);
            return lastDate != null && lastDate.after(new Date());
        } catch (Exception e) {
            return false;
        }
    }
}
