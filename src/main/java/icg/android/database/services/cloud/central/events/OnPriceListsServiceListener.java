package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Results of PriceListsService. Every method is a no-op default, so implementers override only
 * what they use.
 */
public interface OnPriceListsServiceListener extends OnServiceErrorListener {

    default void onPriceListSaved(int priceListId) {
    }

    default void onPriceListDeleted() {
    }

    default void onPriceListLoaded(String priceListName) {
    }
}
