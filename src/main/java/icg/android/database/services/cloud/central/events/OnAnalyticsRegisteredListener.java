package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Results of the analytics registration calls of SellersService. Every method is a no-op
 * default, so implementers override only what they use.
 */
public interface OnAnalyticsRegisteredListener extends OnServiceErrorListener {

    default void onAnalyticsRegisteredListener() {
    }

    default void onAnalyticsPasswordLoaded(String password) {
    }
}
