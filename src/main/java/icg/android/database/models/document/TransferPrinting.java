/*
 * Prints the rows of a transfer document through IDocumentPrinting.printTwoValueRow, splitting the
 * printer's columns between two cells. The caller invokes each method in turn to build the ticket:
 * item rows, the units subtotal, warehouses, reason and carriers. Every method reads the column
 * count from the printer, so the ticket fits whatever width the printer has. Only printSubTotal
 * handles a MalformedLineException itself; every other public method passes it up to the caller.
 */
package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.document.DocumentHeader;

/**
 * The parts of a transfer between warehouses (document kind 19): the lines without prices (name
 * and units), the count of products, the origin and destination warehouses, the transfer reason
 * and the carriers that take the goods.
 */
public class TransferPrinting {
    /**
     * These shared one-element format arrays are passed to every row, normal for values and bold
     * for labels and the subtotal.
     */
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[] { Format.FormatCodes.BOLD };

    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        // The units cell takes a quarter of the width and the name takes the rest. For example, 42
        // columns gives 10 for units and 32 for the name. Comment lines print an empty units cell.
        int unitsCols = numCols / 4;
        documentPrinting.printTwoValueRow(line.getProductName(), line.isComment ? "" : line.getProductUnits(), numCols - unitsCols, unitsCols,
                Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * The number of products moved.
     */
    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        try {
            int numCols = printerManager.getTotalNumCols();
            // The value cell takes a third of the width, under a dashed rule. For example, 42
            // columns gives 28 for the label and 14 for the count, both right-aligned and bold.
            int valueCols = numCols / 3;
            printerManager.addEmptyLine('-');
            documentPrinting.printTwoValueRow(MsgCloud.getMessage("Units"), documentDataProvider.getProductsCount(), numCols - valueCols, valueCols,
                    Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, printerManager);
        } catch (MalformedLineException e) {
            // The malformed row is dropped with its message written to standard output, so the
            // caller goes on printing the rest of the ticket.
            handleMalformedException(e);
        }
    }

    public static void printWarehouses(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        DocumentHeader header = documentDataProvider.getDocument().getHeader();
        printerManager.addEmptyLine(' ');
        // Null warehouse names are printed as an empty value by printLabelValue.
        printLabelValue(documentPrinting, MsgCloud.getMessage("Origin"), header.wareHouseName, printerManager);
        printLabelValue(documentPrinting, MsgCloud.getMessage("Destination"), header.destinationWarehouseName, printerManager);
    }

    public static void printTransferReason(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        String reason = documentDataProvider.getDocument().getHeader().getTransferReasonName();
        // The row is left out when the reason is null or empty.
        if (reason != null && !reason.isEmpty())
            printLabelValue(documentPrinting, MsgCloud.getMessage("TransferReason"), reason, printerManager);
    }

    /**
     * Each carrier with its expedition number, packages and date.
     */
    public static void printCarriers(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        // A blank line separates each carrier's block. Optional rows appear only when set: a
        // non-empty expedition number, a positive package count, or a non-null date.
        for (Carrier carrier : documentDataProvider.getCarriers()) {
            printerManager.addEmptyLine(' ');
            printLabelValue(documentPrinting, MsgCloud.getMessage("Carrier"), carrier.getName(), printerManager);
            if (!carrier.getExpeditionNumber().isEmpty())
                printLabelValue(documentPrinting, MsgCloud.getMessage("ExpeditionNumber"), carrier.getExpeditionNumber(), printerManager);
            if (carrier.getNumberOfPackages() > 0)
                printLabelValue(documentPrinting, MsgCloud.getMessage("NumberOfPackages"), String.valueOf(carrier.getNumberOfPackages()), printerManager);
            if (carrier.getDate() != null)
                printLabelValue(documentPrinting, MsgCloud.getMessage("Date"), carrier.getDateTimeAsString(), printerManager);
        }
    }

    private static void printLabelValue(IDocumentPrinting documentPrinting, String label, String value, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        // The label takes a third of the width with a colon appended, and the value takes the
        // rest. For example, 42 columns gives 14 and 28. The label is bold and the value normal.
        int labelCols = numCols / 3;
        documentPrinting.printTwoValueRow(label + ":", value == null ? "" : value, labelCols, numCols - labelCols,
                Alignment.LEFT, Alignment.LEFT, boldFormat, normalFormat, printerManager);
    }

    private static void handleMalformedException(MalformedLineException e) {
        System.out.println(e.getMessage());
    }
}
