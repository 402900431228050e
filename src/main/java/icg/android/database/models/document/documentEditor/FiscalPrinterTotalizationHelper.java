package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;

/**
 * What the editors read while a document is numbered for a fiscal printer: the document type of
 * this terminal, the next number of its serie, the control codes that chain the documents, the
 * shop and the seller. A value that cannot be read is null (0 for numbers).
 */
public class FiscalPrinterTotalizationHelper {
    /**
     * TotalizationResult.result when the serie has no number left.
     */
    public static final int RESULT_SERIE_EXHAUSTED = 5;

    private final DaoDocumentType daoDocumentType;
    private final DaoSeller daoSeller;
    private final DaoShop daoShop;
    private final IConfiguration configuration;

    public FiscalPrinterTotalizationHelper(DaoDocumentType daoDocumentType, DaoSeller daoSeller, DaoShop daoShop, IConfiguration configuration) {
        this.daoDocumentType = daoDocumentType;
        this.daoSeller = daoSeller;
        this.daoShop = daoShop;
        this.configuration = configuration;
    }

    public DocumentType getDocumentType(int documentTypeId) {
        try {
            return daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
        } catch (Exception e) {
            return null;
        }
    }

    public int getNextNumber(String serie) {
        try {
            return daoDocumentType.getNextNumber(serie, 1);
        } catch (Exception e) {
            return 0;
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
            result.result = 2;
            result.errorMessage = e.getMessage();
            return 0;
        }
    }

    public String getLastControlCode(String serie) {
        try {
            return daoDocumentType.getLastControlCode(serie);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Subtotals chain through the control code kept with the counters of their serie.
     */
    public String getLastSubtotalControlCode(String serie) {
        try {
            return daoDocumentType.getControlCodeOfCounters(serie);
        } catch (Exception e) {
            return null;
        }
    }

    public Shop getShop(int shopId) {
        try {
            return daoShop.getShopById(shopId);
        } catch (Exception e) {
            return null;
        }
    }

    public Seller getSeller(int sellerId) {
        try {
            return daoSeller.getSellerByIdWithoutImage(sellerId);
        } catch (Exception e) {
            return null;
        }
    }
}
