package icg.android.database.models.document.productLocator;

import icg.android.database.models.document.productLocator.ProductLocatorResult;

/**
 * Events of the ProductLocator.
 */
public interface ProductLocatorListener {

    void onException(java.lang.Exception ex);

    default void onProductLocateFinished(ProductLocatorResult result) {
        // ignored by the listeners that do not need it
    }

    default void onRFIDLocateFinished(ProductLocatorResult productLocatorResult) {
        // ignored by the listeners that do not need it
    }
}
