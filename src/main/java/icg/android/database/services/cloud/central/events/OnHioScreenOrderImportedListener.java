package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;

/**
 * Told by HioScreenService once an order has been sent to a HioScreen. No-op default.
 */
public interface OnHioScreenOrderImportedListener extends OnServiceErrorListener {

    default void onOrdersImported(KitchenScreenDocument kitchenScreenDocument) {
    }
}
