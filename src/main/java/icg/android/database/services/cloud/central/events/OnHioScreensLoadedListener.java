package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.shop.PosList;

/**
 * The HioScreens of the shop, loaded by HioScreenService. No-op default.
 */
public interface OnHioScreensLoadedListener extends OnServiceErrorListener {

    default void onHioScreensLoaded(PosList hioScreens) {
    }
}
