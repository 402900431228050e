/*
 * Prints the totals block of an Ecuadorian receipt through the caller's IDocumentPrinting, reading
 * every label and amount from the DocumentDataProvider. Each row is split into a label column and
 * a value column, both sized from the printer's total column count. Rows come in a fixed order:
 * the tax bases, then the discount, the VAT amounts, the rounding, the total and the payment
 * means.
 */
package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;

/**
 * The totals block of an Ecuadorian receipt: the subtotal of each tax rate (base), the discount,
 * the VAT of each rate, the total and the payment means.
 */
public class DocumentPrintingEcuador {
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[] { Format.FormatCodes.BOLD };
    private static Format.FormatCodes[] bigSizeFormat = new Format.FormatCodes[] { Format.FormatCodes.BIG_SIZE };

    /**
     * A malformed row ends the block.
     */
    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        try {
            int numCols = printerManager.getTotalNumCols();
            // The value takes a third of the width and the label the rest, so any remainder goes
            // to the label; 48 columns give a 16-column value and a 32-column label.
            int valueCols = numCols / 3;
            int labelCols = numCols - valueCols;

            // A dashed rule sets the totals apart from the lines above them.
            printerManager.addEmptyLine('-');

            // The tax list is walked twice, so every base row comes before the discount and every
            // VAT row comes after it; the tag tells the rates apart.
            for (DataProviderTax tax : documentDataProvider.getTaxes())
                documentPrinting.printTwoValueRow(documentDataProvider.getSubtotalLiteral() + " " + tax.getTag(), tax.getBase(), labelCols, valueCols,
                        Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

            if (documentDataProvider.hasDiscount())
                documentPrinting.printTwoValueRow(documentDataProvider.getDiscountLiteral(), documentDataProvider.getDiscountAmount(), labelCols, valueCols,
                        Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

            for (DataProviderTax tax : documentDataProvider.getTaxes())
                documentPrinting.printTwoValueRow(documentDataProvider.getTaxLiteral() + " " + tax.getTag(), tax.getAmount(), labelCols, valueCols,
                        Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

            // The rounding row, when there is one, comes just before the total it adjusts.
            if (documentDataProvider.hasTotalRounding())
                documentPrinting.printTwoValueRow(documentDataProvider.getRoundingLiteral(), documentDataProvider.getRoundingAmount(), labelCols, valueCols,
                        Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

            // The total is the only row in bold and big size.
            documentPrinting.printTwoValueRow(documentDataProvider.getTotalLiteral(), documentDataProvider.getTotalNetAmount(), labelCols, valueCols,
                    Alignment.RIGHT, Alignment.RIGHT, boldFormat, bigSizeFormat, printerManager);

            // A blank line separates the payment means, each printed with its first field as the
            // label and its second as the value.
            if (documentDataProvider.hasPaymentMeans()) {
                printerManager.addEmptyLine(' ');
                for (DataProvider4FieldValue paymentMean : documentDataProvider.getPaymentMeans())
                    documentPrinting.printTwoValueRow(paymentMean.getField1(), paymentMean.getField2(), labelCols, valueCols,
                            Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
            }
        } catch (MalformedLineException e) {
            // Only the message is written out; rows added before the failure stay in the printer
            // buffer, and the method returns normally.
            System.out.println(e.getMessage());
        }
    }
}
