package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.menu.MenuResponse;

/**
 * Results of MenusService. Every method is a no-op default, so implementers override only what
 * they use.
 */
public interface OnMenusServiceListener extends OnServiceErrorListener {

    default void onMenuSaved(MenuResponse response) {
    }
}
