/*
 * executeProcess builds a printer for the device and renders the report in one of two forms. It
 * adds the result to the printer buffer, cuts the paper, sends the buffer and closes the printer.
 * Any exception on the way becomes an ERROR result with its message, and the printer is then
 * closed if it had initialized.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.android.bakery.print.model.PrintReport;
import icg.android.bakery.print.printRenders.GraphicRenderer;
import icg.android.bakery.print.printRenders.TextRenderer;
import icg.android.device.printer.PrinterGenerator;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.image.ImageInfo;

/**
 * Prints a PrintReport whose data is already set: as an image (GraphicRenderer) on printers in
 * graphic mode, otherwise as ESC/POS text (TextRenderer) of the printer's columns.
 */
public class ReportPrintProcess extends BakeryPrintManagement.PrintProcess {

    private final PrinterDevice printerDevice;
    private final Context context;
    private final Locale locale;
    private final PrintReport report;

    public ReportPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, PrintReport report) {
        this.printerDevice = printerDevice;
        this.context = context;
        this.locale = locale;
        this.report = report;
    }

    @Override
    public PrintResult executeProcess() {
        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
        PrinterManager pm = null;
        try {
            pm = PrinterGenerator.generatePrinter(printerDevice, locale, context);
            // An uninitialized printer is turned into an exception, so its error message ends up
            // in the result.
            if (!pm.isInitialized)
                throw new Exception(pm.errorMessage);

            if (printerDevice.graphicMode) {
                // The renderer gets the printer's horizontal dot width, and render's result is
                // cast to ImageInfo for the graphic path.
                ImageInfo image = (ImageInfo) report.render(new GraphicRenderer(printerDevice.horizontalDots));
                pm.addLargeImage(image);
            } else {
                // A device column count of 0 or less falls back to the printer's own. For example,
                // numCols 0 on a 48-column printer gives 48.
                int columns = printerDevice.numCols > 0 ? printerDevice.numCols : pm.getNumCols();
                StringBuilder text = (StringBuilder) report.render(new TextRenderer(columns));
                pm.addLargeTextBlock(text);
            }
            pm.cutPaper();
            // The cut is only queued until this call sends the whole buffer.
            pm.sendBufferToPrinter(false);
            pm.getPrinter().close();
        } catch (Exception e) {
            printResult.setPrintStatus(PrintStatus.ERROR);
            printResult.setErrorMessage(e.getMessage());
            // Close is only tried on an initialized printer, and a failure there is dropped, so
            // the first error stays in the result.
            if (pm != null && pm.isInitialized) {
                try {
                    pm.getPrinter().close();
                } catch (Exception ignored) {
                }
            }
        }
        return printResult;
    }
}
