package icg.android.database.models.documentDesign;

import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;

import javax.inject.Inject;

/**
 * The receipt design of the shop as this terminal's database has it: the fields of the shop and
 * the customer the receipts show, their free lines and their properties. A design that cannot be
 * read is an empty one (the receipts print their defaults).
 */
public class ReceiptDesignLoader {

    private final DaoDocumentDesign daoDocumentDesign;

    @Inject
    public ReceiptDesignLoader(DaoDocumentDesign daoDocumentDesign) {
        this.daoDocumentDesign = daoDocumentDesign;
    }

    public ShopReceiptDesign loadReceiptDesign() {
        try {
            ShopReceiptDesign design = daoDocumentDesign.loadShopReceiptDesign();
            return design != null ? design : new ShopReceiptDesign();
        } catch (Exception e) {
            return new ShopReceiptDesign();
        }
    }
}
