package icg.android.database.models.kitchenPrint;

import icg.tpv.entities.devices.KitchenTaskError;

import java.util.Map;


/**
 * Events of the KitchenPrintManager.
 */
public interface OnKitchenPrintManagerListener {

    default void onException(java.lang.Exception ex) {
        // ignored by the listeners that do not need it
    }

    /**
     * Kitchen printers that could not print what was sent to them, by device id.
     */
    default void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> errors) {
        // ignored by the listeners that do not need it
    }
}
