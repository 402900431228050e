package icg.android.database.services.cloud.setup.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Results of SetupService. Every method is a no-op default, so implementers override only what
 * they use.
 */
public interface OnSetupServiceListener extends OnServiceErrorListener {

    default void onShopUpdated() {
    }

    default void onDemoCustomerCreated() {
    }
}
