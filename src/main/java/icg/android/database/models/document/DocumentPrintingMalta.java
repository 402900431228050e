/*
 * Prints the item lines of a Maltese receipt, with units, description, the line's VAT id and
 * amount in one four-column row. The title row and printRow use the same fixed widths for units,
 * tax and amount, so the headings sit over their values. printLine prints a line and then each of
 * its modifiers through printRow, which only reads the data provider.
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
 * The lines of a receipt printed the Maltese way: units, description, the VAT id of the line and
 * its amount in one row under matching titles, the modifiers indented below.
 */
public class DocumentPrintingMalta {
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[] { Format.FormatCodes.BOLD };

    /**
     * Fixed widths; the description gets what is left, e.g. 48 - 6 - 4 - 10 = 28 columns on a
     * 48-column printer.
     */
    private static final int UNITS_COLS = 6;
    private static final int TAX_COLS = 4;
    private static final int AMOUNT_COLS = 10;

    public static void printTitleColumns(IDocumentPrinting documentPrinting, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        documentPrinting.printFourValueRow(MsgCloud.getMessage("Units"), MsgCloud.getMessage("Description"), MsgCloud.getMessage("Tax"), MsgCloud.getMessage("Amount"),
                UNITS_COLS, numCols - UNITS_COLS - TAX_COLS - AMOUNT_COLS, TAX_COLS, AMOUNT_COLS,
                Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, boldFormat, boldFormat, printerManager);
    }

    /**
     * Amounts stay blank when prices are hidden and for comments. A malformed row ends the line.
     */
    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        try {
            // The line itself has no indentation; its modifiers are shifted two spaces so they
            // read as part of it.
            printRow(documentPrinting, line, documentDataProvider, printerManager, "");
            if (line.hasModifiers())
                for (DataProviderDocLineValue modifier : line.getModifiers())
                    printRow(documentPrinting, modifier, documentDataProvider, printerManager, "  ");
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
    }

    private static void printRow(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, DocumentDataProvider documentDataProvider, PrinterManager printerManager, String indentation) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        // A comment shows neither units nor amount, but its tax id still prints when it has one.
        boolean hideAmount = documentDataProvider.mustHidePrice() || line.isComment;
        String taxId = line.getLineTaxId();
        // A null tax id prints as an empty column rather than the text "null".
        documentPrinting.printFourValueRow(line.isComment ? "" : line.getProductUnits(),
                indentation + documentDataProvider.getProductName(line),
                taxId == null ? "" : taxId,
                hideAmount ? "" : line.getLineAmount(),
                UNITS_COLS, numCols - UNITS_COLS - TAX_COLS - AMOUNT_COLS, TAX_COLS, AMOUNT_COLS,
                Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
    }

    /**
     * Only the message is written out; rows already added stay in the printer buffer.
     */
    private static void handleMalformedException(MalformedLineException e) {
        System.out.println(e.getMessage());
    }
}
