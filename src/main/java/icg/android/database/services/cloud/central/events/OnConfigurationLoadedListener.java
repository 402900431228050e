package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.OrderStateConfiguration;

/**
 * Results of the HioScreen configuration calls of HioScreenService. Every method is a no-op
 * default.
 */
public interface OnConfigurationLoadedListener extends OnServiceErrorListener {

    default void onConfigurationLoaded(HioScreenConfiguration configuration) {
    }

    default void onTemplateDetailLoaded(OrderStateConfiguration orderStateConfiguration) {
    }

    default void onHioScreenConfigurationSaved(HioScreenConfiguration configuration) {
    }
}
