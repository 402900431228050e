package icg.android.device.printer;

import android.content.Context;

/**
 * Whoever asks for a print: it gives the context the printers are built in, and hears when a
 * print that ends on its own (an invoice on the default invoice printer) has finished.
 */
public interface OnPrintManagementListener {

    Context getContext();

    /**
     * The invoice sent to the default invoice printer has been printed.
     */
    default void onInvoicePrintFinished() {
        // ignored unless the listener waits for the invoice printer
    }

    /**
     * The status the printer gave for the print it was sent.
     */
    default void onPrintResult(int status) {
        // ignored unless the listener waits for the printer's status
    }
}
