package icg.android.database.models.kitchenPrint;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.List;

/**
 * What the kitchen printers controller tells its screen; calls may come from other threads.
 */
public interface OnKitchenPrintersControllerListener extends OnExceptionListener {

    void onPrintersLoaded(List<PrinterDevice> printers);

    /**
     * A printer was added, removed or changed.
     */
    void onPrintersChanged();

    /**
     * Saving found nothing to save.
     */
    void onPrintersSaved();

    /**
     * The changes of the printers are saved (the editor tells whether they must be synchronized).
     */
    void onKitchenPrintersSaved();
}
