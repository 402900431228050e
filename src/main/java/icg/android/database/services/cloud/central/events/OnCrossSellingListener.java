/*
 * Declares one callback that gets the cross-selling entries as a CrossSellingList; errors come
 * through the inherited OnServiceErrorListener.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.CrossSellingList;

/**
 * Cross selling loaded by ProductsService. No-op default.
 */
public interface OnCrossSellingListener extends OnServiceErrorListener {

    default void onCrossSellingLoaded(CrossSellingList crossSellingList) {
    }
}
