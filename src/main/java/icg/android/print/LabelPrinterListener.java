package icg.android.print;

import icg.devices.printersabstractionlayer.PrintResult;

/** Told when LabelPrinter has printed the labels of a document, or could not. */
public interface LabelPrinterListener {

    void onLabelsPrinted();

    default void onLabelPrintError(PrintResult errorResult) {
    }
}
