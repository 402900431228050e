package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumbersList;

/**
 * Results of ResolutionNumbersService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnResolutionNumbersServiceListener extends OnServiceErrorListener {

    default void onResolutionNumbersLoaded(ResolutionNumbersList resolutionNumbers) {
    }

    default void onResolutionNumberSaved(int serieId) {
    }

    default void onResolutionNumbersListDeleted(int serieId) {
    }

    default void onResolutionNumberDeleted(int resolutionNumberId, int listNumberId) {
    }
}
