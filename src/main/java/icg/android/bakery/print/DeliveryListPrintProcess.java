/*
 * Prints the delivery product list: a centered title and date, a separator, then one row per line
 * with product name and quantity, and a paper cut. Output is built in the PrinterManager buffer
 * and sent once. The inner try/finally closes the printer whenever it was initialized. Any
 * exception becomes an ERROR PrintResult with its message.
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
import icg.tpv.entities.document.OrderToServeLine;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeliveryListPrintProcess extends BakeryPrintManagement.PrintProcess {

	private final PrinterDevice printerDevice;
	private final Context context;
    private final Locale locale;

    private final DecimalFormat df = new DecimalFormat("0.##");
    private final SimpleDateFormat dateFormatf = new SimpleDateFormat("dd MMM yyyy");

    private final List<OrderToServeLine> productsList;
    private final Date date;

    public DeliveryListPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, List<OrderToServeLine> productsList, Date date) {
        this.productsList = productsList;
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
        	
            // Printing happens only for a non-null, initialized manager. A null manager skips both
            // branches, so the result stays PRINT_OK.
            if(pm != null && pm.isInitialized) {
              try {

                //imprimimos cabecera
                pm.add("LISTADO DELIVERY", pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);

                pm.add(dateFormatf.format(date), pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);

                pm.addLine();

                for (OrderToServeLine sl : productsList) {
                    // Lines whose productName field is null are left out entirely.
                    if (sl.productName == null)
                        continue;

                    //imprimir nombre del producto
                    pm.add(sl.getProductName(), pm.getNumCols() - 8, Alignment.LEFT, Format.FormatCodes.NORMAL);

                    //imprimir cantidad del producto
                    pm.add(" " + df.format(sl.units) + " " + sl.measure, 8, Alignment.RIGHT, Format.FormatCodes.BOLD);
                    // The name gets all but the last 8 columns. The quantity is right-aligned in
                    // the last 8 with at most two decimals, so 2.50 with measure kg prints " 2.5
                    // kg" and 3.0 prints " 3 kg". fillLine closes the row.
                    pm.fillLine();

                }
                pm.cutPaper();

                //LO ENVIO A LA IMPRESORA...
                pm.sendBufferToPrinter(false); //NO EXTRAEMOS CAJÓN
              } finally {
                // Runs even when adding or sending fails. If close itself throws, that exception
                // replaces the earlier one in the result.
                pm.getPrinter().close();
              }
            }
            else
            {
                if(pm != null)
                    throw new Exception(pm.errorMessage);
            }
            } catch (Exception e) {
            printResult.setPrintStatus(PrintStatus.ERROR);
            printResult.setErrorMessage(e.getMessage());
        }
        
        return printResult;
    }
}
