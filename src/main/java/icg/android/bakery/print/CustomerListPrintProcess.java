/*
 * Prints a customer list on a receipt printer. The output is a centered title, the given date and
 * a separator line, then one row per order with the customer name and the order's series and
 * number, and finally a paper cut. executeProcess builds everything in the PrinterManager buffer
 * and sends it in one go. Any failure becomes an ERROR PrintResult carrying the exception message
 * instead of being thrown.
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
import icg.tpv.entities.document.OrderToServe;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomerListPrintProcess extends BakeryPrintManagement.PrintProcess {

    private final PrinterDevice printerDevice;
    private final Context context;
    private final Locale locale;

    private final DecimalFormat df = new DecimalFormat("0.##");
    /**
     * The pattern has no explicit Locale, so month abbreviations follow the device's default
     * locale.
     */
    private final SimpleDateFormat dateFormatf = new SimpleDateFormat("dd MMM yyyy");

    private List<OrderToServe> orderList;
    private final Date date;

    public CustomerListPrintProcess(PrinterDevice printerDevice, Context context, Locale locale, List<OrderToServe> orderList, Date date) {
        this.orderList = orderList;
        this.printerDevice = printerDevice;
        this.context = context;
        this.locale = locale;
        this.date = date;
    }

    @Override
    public PrintResult executeProcess() {

        PrintResult printResult = new PrintResult(PrintStatus.PRINT_OK, "");
        PrinterManager pm = null;

        try {       	
          	
        	pm = PrinterGenerator.generatePrinter(this.printerDevice, this.locale, context);

            // An uninitialized printer is turned into an exception, so the catch below records its
            // errorMessage in the result.
            if(!pm.isInitialized)
                throw new Exception(pm.errorMessage);

            //imprimimos cabecera
            pm.add("CLIENTES A REPARTIR", pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
            pm.add(dateFormatf.format(date), pm.getNumCols(), Alignment.CENTER, Format.FormatCodes.BIG_SIZE);
            pm.addLine();

            // Each row splits the printer width: the name takes all but the last 17 columns and
            // the series and number take the final 17. On a 48-column printer that is 31 plus 17.
            // fillLine ends the row.
            for (OrderToServe order : orderList) {
                //imprimir nombre del cliente
                pm.add(order.getCustomerName(), pm.getNumCols() - 17, Alignment.LEFT, Format.FormatCodes.NORMAL);

                //imprimir serie del pedido
                pm.add(order.getSerieAndNumber(), 17, Alignment.LEFT, Format.FormatCodes.NORMAL);
                pm.fillLine();
            }

            pm.cutPaper();

            //LO ENVIO A LA IMPRESORA...
            pm.sendBufferToPrinter(false);  //NO EXTRAEMOS CAJÓN

            // Closed here only on success. On failure the catch closes the printer when
            // initialized and ignores close errors, so the original message is kept.
            pm.getPrinter().close();
        } catch (Exception e) {
            printResult.setPrintStatus(PrintStatus.ERROR);
            printResult.setErrorMessage(e.getMessage());
            try {
                if (pm != null && pm.isInitialized)
                    pm.getPrinter().close();
            } catch (Exception ignored) {
            }
        }

        return printResult;
    }
}
