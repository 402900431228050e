/*
 * Prints retail item lines for Mexican receipts with the product reference in a fixed first
 * column. The single-row form uses the data provider's own hide-price rule, while the double-row
 * form takes that decision from its caller. Both take the product name from the data provider and
 * turn a missing reference into a blank.
 */
package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

/**
 * Retail lines printed with the product reference first, as Mexican receipts show them: in one
 * row (reference, description and amount) or in two (reference and description, then units,
 * price and amount).
 */
public class DocumentPrintingMexico {
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };

    /**
     * The reference column is always 12 wide, whatever the printer's width.
     */
    private static final int REFERENCE_COLS = 12;

    public static void printRetailSingleLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printerManager, DocumentDataProvider documentDataProvider) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        // The amount takes a quarter of the width and the description the rest; 48 columns give 12
        // for the reference, 24 for the description and 12 for the amount.
        int amountCols = numCols / 4;
        String name = documentDataProvider.getProductName(line);
        // A line with negative units is marked "-1x" before its name, whatever the number of
        // units.
        if (line.getProductUnitsDouble() < 0)
            name = "-1x " + name;
        String amount = documentDataProvider.mustHidePrice() || line.isComment ? "" : line.getLineAmount();
        documentPrinting.printThreeValueRow(getReference(line), name, amount, REFERENCE_COLS, numCols - REFERENCE_COLS - amountCols, amountCols,
                Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
    }

    public static void printRetailDoubleLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printerManager, boolean mustHidePrice, DocumentDataProvider documentDataProvider) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        documentPrinting.printTwoValueRow(getReference(line), documentDataProvider.getProductName(line), REFERENCE_COLS, numCols - REFERENCE_COLS,
                Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);

        // A comment prints only its first row, with no units, price or amount.
        if (!line.isComment) {
            String quantity = line.getProductUnits();
            // The price is appended to the units with " x " so both read as one text in the left
            // column.
            String price = mustHidePrice ? "" : " x " + line.getProductPrice();
            // With mix and match applied the line amount is printed, otherwise the gross amount
            // before it.
            String amount = mustHidePrice ? "" : (documentDataProvider.isMixAndMatchApplied ? line.getLineAmount() : line.getLineBrutAmount());
            // Here the amount takes a third of the width: 16 of 48 columns, leaving 32 for units
            // and price.
            int amountCols = numCols / 3;
            documentPrinting.printTwoValueRow(quantity + price, amount, numCols - amountCols, amountCols,
                    Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
        }
    }

    private static String getReference(DataProviderDocLineValue line) {
        String reference = line.getProductReference(true);
        return reference == null ? "" : reference;
    }
}
