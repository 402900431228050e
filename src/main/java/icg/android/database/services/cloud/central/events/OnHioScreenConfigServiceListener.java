package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * HioScreen situations loaded by HioScreenService (the situation ids, as the server
 * lists them). No-op default.
 */
public interface OnHioScreenConfigServiceListener extends OnServiceErrorListener {

    default void onHioScreenSituationsLoaded(String situations) {
    }
}
