package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Told by SalesService once a sale has been updated on the server. No-op default.
 */
public interface OnSalesServiceEditorListener extends OnServiceErrorListener {

    default void onSaleUpdated() {
    }
}
