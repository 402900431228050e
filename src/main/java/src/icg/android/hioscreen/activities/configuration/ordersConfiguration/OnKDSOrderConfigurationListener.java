package src.icg.android.hioscreen.activities.configuration.ordersConfiguration;

import icg.tpv.entities.kds.ScreenOrderConfiguration;

/**
 * What the kitchen order (course) configuration list asks its screen to edit. Every method has a
 * no-op default.
 */
public interface OnKDSOrderConfigurationListener {

    default void onOrderNameClicked(ScreenOrderConfiguration orderConfiguration) {
    }

    default void onOrderSendTypeClicked(ScreenOrderConfiguration orderConfiguration) {
    }

    default void onOrderSecondsClicked(ScreenOrderConfiguration orderConfiguration) {
    }
}
