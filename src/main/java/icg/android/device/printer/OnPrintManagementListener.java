package icg.android.device.printer;

import android.content.Context;

/**
 * Whoever asks for a print: it gives the context the printers are built in.
 */
public interface OnPrintManagementListener {

    Context getContext();
}
