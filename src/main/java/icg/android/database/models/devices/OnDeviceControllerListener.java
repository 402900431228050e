package icg.android.database.models.devices;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PosDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;

/**
 * Events of the DeviceController. They may arrive on a worker thread.
 */
public interface OnDeviceControllerListener extends OnExceptionListener {

    /**
     * The devices of the terminal; a device not configured comes empty (no model).
     */
    default void onDevicesLoaded(PosDevice posDevice, PrinterDevice printerDevice, CashDrawerDevice cashDrawerDevice, DisplayDevice displayDevice,
                                 ScannerDevice scannerDevice, CardReaderDevice cardReaderDevice, LabelsPrinterDevice labelsPrinterDevice, ScaleDevice scaleDevice,
                                 InvoicePrinterDevice invoicePrinterDevice, LedDisplayDevice ledDisplayDevice, RFIDDevice rfidDevice,
                                 RFIDCardReaderDevice rfidCardReaderDevice, PrinterDevice orderTicketsPrinterDevice) {
        // ignored by the listeners that only save
    }

    /**
     * A setting of one of the devices changed.
     */
    default void onDevicesModified() {
        // ignored by the listeners that only save
    }

    void onDevicesSaved();
}
