package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Told by SalesService once the serial numbers of a purchase are generated. No-op default.
 */
public interface OnPurchaseUpdatedListener extends OnServiceErrorListener {

    default void onSerialNumbersGenerated() {
    }
}
