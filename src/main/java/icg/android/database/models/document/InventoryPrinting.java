/*
 * Static helpers that write parts of an inventory into the given PrinterManager's buffer: each
 * line as name and counted units, a bold footer with the product count, and the warehouse name.
 */
package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

/**
 * The parts of an inventory (document kinds 20 and 21): the lines without prices (name and units
 * counted), the count of products and the warehouse counted.
 */
public class InventoryPrinting {
    /**
     * One-element format arrays shared by every call instead of being built anew for each row.
     */
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[] { Format.FormatCodes.BOLD };

    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        // The units column gets a quarter of the paper, rounded down, and the name gets the rest:
        // on 42 columns, that is 10 and 32.
        int unitsCols = numCols / 4;
        // Comment lines show no units, so their right cell is left empty.
        documentPrinting.printTwoValueRow(line.getProductName(), line.isComment ? "" : line.getProductUnits(), numCols - unitsCols, unitsCols,
                Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * The number of products counted.
     */
    public static void printSubTotal(DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        // Unlike the other two helpers, this one catches a malformed line and only writes it to
        // standard output, so the caller never sees the exception.
        try {
            int numCols = printerManager.getTotalNumCols();
            printerManager.addEmptyLine('-');
            printerManager.add(MsgCloud.getMessage("Counted") + ": " + documentDataProvider.getProductsCount(), numCols, Alignment.RIGHT, boldFormat);
        } catch (MalformedLineException e) {
            System.out.println(e.getMessage());
        }
    }

    public static void printWarehouse(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        String warehouse = documentDataProvider.getDocument().getHeader().wareHouseName;
        // When the header has no warehouse name, nothing is printed, not even the blank spacer
        // line.
        if (warehouse != null && !warehouse.isEmpty()) {
            printerManager.addEmptyLine(' ');
            printerManager.add(MsgCloud.getMessage("Warehouse") + ": " + warehouse, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
        }
    }
}
