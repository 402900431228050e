package icg.android.kitchenPrinters.printersViewer;

import icg.tpv.entities.devices.PrinterDevice;

/**
 * Touches on the left column of a {@link KitchenPrinterView}: the delete caption and the situation
 * caption. Both are reported on ACTION_UP with the printer shown by the view.
 */
public interface OnPrintersViewerListener {

    void onPrinterDeleteClick(PrinterDevice printer);

    void onPrinterSituationClick(PrinterDevice printer);
}
