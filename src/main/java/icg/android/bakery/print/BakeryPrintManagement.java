/*
 * Each public print method looks up the default printer and returns a localized error result when
 * there is none. Otherwise it builds a process with the printer, the context and a Locale taken
 * from the shop's country ISO code, and runs it through execute. execute turns a null result into
 * success and a thrown exception into an ERROR result carrying the exception message.
 * printProductInfo builds a ProductInfoReport and goes through the same printReport path, which
 * prints any report whose data is set with ReportPrintProcess.
 */
package icg.android.bakery.print;

import android.content.Context;

import icg.android.bakery.print.model.PrintReport;
import icg.android.bakery.print.reports.ProductInfoReport;
import icg.android.bakery.production.model.ProductionFilter;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.production.Production;

import java.util.Date;
import java.util.List;

/**
 * Prints the bakery lists on the default printer of the configuration. Each print is a
 * PrintProcess that builds its own printer; the methods block until the print ends, so callers
 * run them off the UI thread. Errors come back in the PrintResult, never as exceptions.
 */
public class BakeryPrintManagement {

    /**
     * One print job. executeProcess opens the printer, prints and closes it, and reports every
     * failure in the result.
     */
    public static abstract class PrintProcess {
        /**
         * A null return is read as success by execute.
         */
        public abstract PrintResult executeProcess();
    }

    public static PrintResult printProductionList(IConfiguration configuration, Context context, List<Production> productionList, ProductionFilter filter, String wareHouseName) {
        PrinterDevice printer = getPrinter(configuration);
        if (printer == null)
            return noPrinterResult();
        return execute(new ProductionListPrintProcess(printer, context, getLocale(configuration), productionList, filter));
    }

    public static PrintResult printProduction(IConfiguration configuration, Context context, Production production, String wareHouseName) {
        PrinterDevice printer = getPrinter(configuration);
        if (printer == null)
            return noPrinterResult();
        // The print is stamped with the current time.
        return execute(new ProductionPrintProcess(printer, context, getLocale(configuration), production, new Date()));
    }

    public static PrintResult printOrderList(IConfiguration configuration, Context context, List<OrderToServe> orderList, Date date) {
        PrinterDevice printer = getPrinter(configuration);
        if (printer == null)
            return noPrinterResult();
        // A null date prints with the current date and time; the same holds for the delivery list.
        return execute(new CustomerListPrintProcess(printer, context, getLocale(configuration), orderList, date == null ? new Date() : date));
    }

    public static PrintResult printDeliveryList(IConfiguration configuration, Context context, List<OrderToServeLine> productList, Date date) {
        PrinterDevice printer = getPrinter(configuration);
        if (printer == null)
            return noPrinterResult();
        return execute(new DeliveryListPrintProcess(printer, context, getLocale(configuration), productList, date == null ? new Date() : date));
    }

    /** The consumption of a product (its components for its default units), for the warehouse. */
    public static PrintResult printProductInfo(IConfiguration configuration, Context context, ProductInfo productInfo, String warehouseName) {
        // A null warehouse name prints as empty text.
        ProductInfoReport report = new ProductInfoReport(warehouseName == null ? "" : warehouseName);
        report.setData(productInfo, configuration.getShop());
        return printReport(configuration, context, report);
    }

    /** A report whose data is already set. */
    public static PrintResult printReport(IConfiguration configuration, Context context, PrintReport report) {
        PrinterDevice printer = getPrinter(configuration);
        if (printer == null)
            return noPrinterResult();
        return execute(new ReportPrintProcess(printer, context, getLocale(configuration), report));
    }

    public static PrintResult execute(PrintProcess process) {
        try {
            PrintResult result = process.executeProcess();
            return result == null ? new PrintResult(PrintStatus.PRINT_OK, "") : result;
        } catch (Exception e) {
            // The message is whatever the exception carries and may be null.
            return new PrintResult(PrintStatus.ERROR, e.getMessage());
        }
    }

    private static PrinterDevice getPrinter(IConfiguration configuration) {
        // A null configuration counts as no printer, so the print methods that go through this
        // check return the not-configured error.
        return configuration == null ? null : configuration.getDefaultPrinter();
    }

    private static Locale getLocale(IConfiguration configuration) {
        // A configuration without a shop passes an empty ISO code to getISOCodeFromString.
        String isoCode = configuration.getShop() == null ? "" : configuration.getShop().getCountryIsoCode();
        return Locale.getISOCodeFromString(isoCode);
    }

    private static PrintResult noPrinterResult() {
        return new PrintResult(PrintStatus.ERROR, MsgCloud.getMessage("PrinterNotConfigured"));
    }
}
