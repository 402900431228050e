/*
 * Prints a consumption slip for one production. The slip shows the title, the date and a fixed
 * confirmed status, then the produced quantity and product. After that comes one row per
 * production line with its quantity and product name, plus a batch row when the line has a batch.
 * The slip ends with a paper cut and is sent in one buffer. Once the printer is initialized it is
 * closed in a finally block, and any exception becomes an ERROR result with its message.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.android.device.printer.PrinterGenerator;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProductionPrintProcess extends BakeryPrintManagement.PrintProcess {

    private final PrinterDevice printerDevice;
    private final Context context;
    private final Locale locale;

    private final DecimalFormat df = new DecimalFormat("0.##");
    private final SimpleDateFormat dateFormatf = new SimpleDateFormat("dd MMM yyyy");

    private final Production production;
    private final Date date;

    public ProductionPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, Production production, Date date) {
        this.production = production;
        this.printerDevice = printerDevice;
        this.context = context;
        this.locale = locale;
        this.date = date;
    }

    @Override
    public PrintResult executeProcess() {

        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");

        try {

            PrinterManager pm = PrinterGenerator.generatePrinter(this.printerDevice, this.locale, context);

            // A null manager throws here and is reported through the catch just like an
            // uninitialized one.
            if(pm.isInitialized) {
                try {

                //imprimimos cabecera
                pm.add("CONSUMOS PRODUCCIÓN", pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
                pm.fillLine();
                pm.add("Fecha hora : " + dateFormatf.format(this.date), pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);

                pm.add("Estado : Confirmado " , pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BOLD);

                pm.addLine();
                // The quantity comes first, right-aligned in 10 columns with up to two decimals,
                // and the product name fills the rest; 12.0 with measure u prints "12 u ".
                pm.add(df.format(production.units) + " " + production.measure + " ", 10, Alignment.RIGHT, Format.FormatCodes.BOLD);
                pm.add(production.productName, pm.getNumCols() - 10, Alignment.LEFT, Format.FormatCodes.BOLD);

                pm.fillLine();
                pm.addLine();
                //join con lineas de producción
                for (ProductionLine l : this.production.productionLines) {
                    // productionLines must be non-null; an empty list prints only the header and
                    // the produced product.
                    pm.add(df.format(l.units) + " " + l.measure + " ", 10, Alignment.RIGHT, Format.FormatCodes.NORMAL);
                    pm.add(l.productName, pm.getNumCols() - 10, Alignment.LEFT, Format.FormatCodes.NORMAL);
                    pm.fillLine();

                    // The batch row indents by filling the 10-column quantity slot with blanks. It
                    // then prints the batch, adding " Cad:" plus the expiration date only when
                    // that date is present; batch A12 with no date prints "Lote:A12".
                    if(l.batch != null && !l.batch.isEmpty()) {
                        pm.add("  ", 10, Alignment.LEFT, Format.FormatCodes.NORMAL);

                        String caducitanFormatted = l.expirationDate != null && !l.expirationDate.isEmpty()? " Cad:" + l.expirationDate : "";
                        pm.add("Lote:" + l.batch + caducitanFormatted, pm.getNumCols() - 10, Alignment.LEFT, Format.FormatCodes.NORMAL);

                        pm.fillLine();
                    }
                }

                pm.cutPaper();

                //LO ENVIO A LA IMPRESORA...
                pm.sendBufferToPrinter(false); //NO EXTRAEMOS CAJÓN

                } finally {
                    // Closes even when adding or sending fails. An exception from close would
                    // replace the earlier one in the result.
                    pm.getPrinter().close();
                }
            }
            else
            {
                throw new Exception(pm.errorMessage);
            }
        } catch (Exception e) {
            printResult.setPrintStatus(PrintStatus.ERROR);
            printResult.setErrorMessage(e.getMessage());
        }

        return printResult;
    }
}
