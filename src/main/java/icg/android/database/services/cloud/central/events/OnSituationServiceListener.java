package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.situation.PosSituations;

/**
 * Results of SituationService. Every method is a no-op default.
 */
public interface OnSituationServiceListener extends OnServiceErrorListener {

    default void onPosSituationsLoaded(PosSituations situations) {
    }

    default void onPosSituationsSaved(PosSituations situations) {
    }
}
