/*
 * One callback receives the loaded product history as a list of HistoryProduct; failures come
 * through the inherited OnServiceErrorListener.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.schedule.HistoryProduct;

import java.util.List;

/**
 * Product history loaded by ShiftService. No-op default.
 */
public interface OnHistoryServiceListener extends OnServiceErrorListener {

    default void onHistoryProductsLoaded(List<HistoryProduct> historyProducts) {
    }
}
