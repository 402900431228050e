package icg.android.print;

import icg.devices.printersabstractionlayer.PrintResult;

/** Events of the packaging labels printer. */
public interface PackagingLabelPrinterListener {

    /** A product was chosen but no label design is set: one must be chosen first. */
    void onLabelDesignMustBeSelected();

    /** The product to label is loaded; each weighing now prints a label. */
    void onLabelPrintProductFixed();

    void onLabelPrintError(PrintResult errorResult);
}
