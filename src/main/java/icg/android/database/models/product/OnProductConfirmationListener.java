package icg.android.database.models.product;

import icg.tpv.entities.product.ProductConfirmationMessage;

/**
 * Told when the confirmation asked for a product is answered. result is the tag the check was
 * started with when the product may be added (0 or less when it may not), message the
 * confirmation asked (null when the product needs none) and parent what the check was started
 * for (the line, the modifier ...).
 */
public interface OnProductConfirmationListener {

    void onProductConfirmationResult(int result, ProductConfirmationMessage message, Object parent, int productId);
}
