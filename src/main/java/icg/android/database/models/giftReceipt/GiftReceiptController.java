package icg.android.database.models.giftReceipt;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Inject;

/**
 * Gift receipts of the sales, local or loaded from the cloud.
 */
public class GiftReceiptController {

    private final CloudDocumentLoader cloudDocumentLoader;
    private final GiftReceiptBuilder giftReceiptBuilder;
    private final DaoSale daoSale;

    @Inject
    public GiftReceiptController(CloudDocumentLoader cloudDocumentLoader, GiftReceiptBuilder giftReceiptBuilder, DaoSale daoSale) {
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.giftReceiptBuilder = giftReceiptBuilder;
        this.daoSale = daoSale;
    }
}
