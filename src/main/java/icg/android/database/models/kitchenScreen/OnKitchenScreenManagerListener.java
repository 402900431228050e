package icg.android.database.models.kitchenScreen;

import icg.tpv.entities.devices.KitchenTaskError;

import java.util.Map;


/**
 * Events of the KitchenScreenManager.
 */
public interface OnKitchenScreenManagerListener {

    default void onException(java.lang.Exception ex) {
        // ignored by the listeners that do not need it
    }

    default void onToastMessage(String message) {
        // ignored by the listeners that do not need it
    }

    /**
     * Kitchen screens that could not take what was sent to them, by device id.
     */
    default void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> errors) {
        // ignored by the listeners that do not need it
    }
}
