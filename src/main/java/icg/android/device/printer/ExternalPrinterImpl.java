package icg.android.device.printer;

import android.content.Context;
import android.graphics.Bitmap;

import icg.android.devices.TerminalPrinter;
import icg.android.print.ExternalPrinter;
import icg.devices.printersabstractionlayer.Locale;

/**
 * A printer handled by an external printing module: the document is composed as a receipt image
 * and the module prints it. Such printers take no paper cut command.
 */
public class ExternalPrinterImpl extends TerminalPrinter {

    public ExternalPrinterImpl(Context context, Locale locale, int horizontalDots, int numCols) {
        super(context, "External", locale, horizontalDots, numCols);
    }

    @Override
    protected boolean printReceipt(Bitmap receipt) {
        return ExternalPrinter.INSTANCE.isInitialized() && ExternalPrinter.INSTANCE.print(receipt, getContext()).isPrintJobOK();
    }
}
