package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Told by SalesService once a phone order for another shop has been exported (or not,
 * with the reason). No-op default.
 */
public interface OnPhoneOrdersForOtherShopListener extends OnServiceErrorListener {

    default void onExportPhoneOrderDocumentForOtherShopFinished(boolean success, String result) {
    }
}
