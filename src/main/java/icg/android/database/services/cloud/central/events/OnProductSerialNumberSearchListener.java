package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductSerialNumber;

import java.util.List;

/**
 * Serial numbers of a product size loaded by ProductsService. No-op default.
 */
public interface OnProductSerialNumberSearchListener extends OnServiceErrorListener {

    default void onProductSerialNumbersLoaded(List<ProductSerialNumber> serialNumbers) {
    }
}
