package icg.android.database.models.devices;

import icg.android.database.models.genericEvents.OnExceptionListener;

/**
 * Events of a device editor.
 */
public interface OnDeviceEditorListener extends OnExceptionListener {

    /**
     * The device was saved.
     */
    default void onDeviceSaved() {
        // ignored by the listeners that save several devices together
    }

    /**
     * A setting of the device being edited changed.
     */
    default void onDeviceModified() {
        // ignored by the listeners that only save
    }
}
