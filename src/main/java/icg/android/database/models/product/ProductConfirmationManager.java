package icg.android.database.models.product;

import icg.common.datasource.exceptions.ConnectionException;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.product.ProductConfirmationMessage;

import javax.inject.Inject;

/**
 * Tells which products must be confirmed by the seller (an age check, an allergen warning ...)
 * before they are added to a sale, with the message to ask.
 */
public class ProductConfirmationManager {

    private final DaoProduct daoProduct;

    @Inject
    public ProductConfirmationManager(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    /**
     * The confirmation the product asks for; null when it asks none, or when it asks once per
     * sale and the sale already confirmed it (its id is in confirmedIds).
     */
    public ProductConfirmationMessage getConfirmationMessage(int productId, ConfirmationMessageIdsList confirmedIds) {
        try {
            ProductConfirmationMessage message = daoProduct.getConfirmationMessage(productId);
            if (message == null)
                return null;
            if (message.askOncePerSale && confirmedIds != null && confirmedIds.getList().contains(message.productConfirmationId))
                return null;
            return message;
        } catch (ConnectionException e) {
            return null;
        }
    }
}
