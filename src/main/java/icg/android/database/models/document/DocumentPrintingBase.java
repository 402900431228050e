/*
 * Lays out the totals, payment and tax sections of a printed document as rows of fixed-width
 * columns. Each static routine reads the printer's column count from the PrinterManager and splits
 * it into column widths. It then takes literals and amounts from the DocumentDataProvider and
 * hands them to the IDocumentPrinting row helpers, which write into that same PrinterManager. Rows
 * appear in the order the caller invokes these routines. Every routine except printPaymentMeans
 * passes MalformedLineException up, while printPaymentMeans catches it and logs it through
 * handleMalformedException.
 */
package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Stateless holder of static helpers; its only fields are the shared one-element format arrays
 * passed to every row call.
 */
class DocumentPrintingBase {
    /**
     * Package-visible, so other printing code in this package can reuse the same array.
     */
    static Format.FormatCodes[] normalFormat = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[]{Format.FormatCodes.BOLD};
    private static Format.FormatCodes[] bigSizeFormat = new Format.FormatCodes[]{Format.FormatCodes.BIG_SIZE};

    /**
     * Prints nothing when subTotalData is null. The label column is a third of the line plus the
     * remainder plus 8, and the amount gets the rest: 48 columns gives 16 + 0 + 8 = 24 and 24,
     * while 32 columns gives 10 + 2 + 8 = 20 and 12. The service charge, discount, deposit,
     * rounding and taxes rows use the same split, so their right-aligned amounts end in the same
     * column.
     */
    static void printSubTotalWithoutTaxes(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        int totalNumCols = printManager.getTotalNumCols();
        int leftColumnsSize = totalNumCols / 3 + totalNumCols % 3 + 4 + 4;
        int rightColumnsSize = totalNumCols - leftColumnsSize;

        if(dataProvider.subTotalData != null) {
            printer.printTwoValueRow(
                    dataProvider.getSubtotalLiteral(),
                    dataProvider.subTotalData.getBaseAmount(true),
                    leftColumnsSize,
                    rightColumnsSize,
                    Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printManager);
        }
    }

    /**
     * Always prints, with no null or presence check, unlike the subtotal and discount rows, and
     * uses the same label/amount split as printSubTotalWithoutTaxes.
     */
    static void printServiceCharge(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        int totalNumCols = printManager.getTotalNumCols();
        int leftColumnsSize = totalNumCols / 3 + totalNumCols % 3 + 4 + 4;

        printer.printTwoValueRow(dataProvider.getServiceChargeLiteral(),
                dataProvider.getServiceChargeAmount(), leftColumnsSize, totalNumCols - leftColumnsSize,
                Alignment.RIGHT, Alignment.RIGHT,  normalFormat, normalFormat, printManager);
    }

    /**
     * printDiscountWithTaxes is forwarded to getDiscountWithoutTaxes together with true. The
     * resulting number is turned into text with the currency from the document header. Nothing is
     * printed when subTotalData is null.
     */
    static void printDiscount(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager, boolean printDiscountWithTaxes) throws MalformedLineException {
        int totalNumCols = printManager.getTotalNumCols();
        int leftColumnsSize = totalNumCols / 3 + totalNumCols % 3 + 4 + 4;
        int rightColumnsSize = totalNumCols - leftColumnsSize;

        if(dataProvider.subTotalData != null) {
            printer.printTwoValueRow(
                    dataProvider.getDiscountLiteral(),
                    DecimalUtils.getAmountAsString(dataProvider.subTotalData.getDiscountWithoutTaxes(true, printDiscountWithTaxes), dataProvider.getDocument().getHeader().getCurrency()),
                    leftColumnsSize,
                    rightColumnsSize,
                    Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printManager);
        }
    }

    /**
     * Prints only the label; the amount column gets an empty string, so the row keeps the same
     * widths as the other total rows.
     */
    static void printProductDepositNotApplicable(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        int totalNumCols = printManager.getTotalNumCols();
        int leftColumnsSize = totalNumCols / 3 + totalNumCols % 3 + 4 + 4;
        printer.printTwoValueRow(dataProvider.getProductDepositNotApplicableLiteral(),
                "", leftColumnsSize, totalNumCols - leftColumnsSize,
                Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printManager);
    }

    /**
     * Prints one row per key/value pair, and none if the list is empty. Here the label takes two
     * thirds plus the remainder and the value one third: 48 columns gives 32 and 16, and 32
     * columns gives 22 and 10. These values are therefore narrower than those of the other total
     * rows.
     */
    static void printPaymentMeanChargeDiscounts(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        int totalNumCols = printManager.getTotalNumCols();
        int columnValuesSize = totalNumCols / 3;
        int leftColumnsSize = columnValuesSize * 2 + totalNumCols % 3;
        for(DataProviderKeyValue data : dataProvider.getPaymentMeanChargeDiscountsList()) {
            printer.printTwoValueRow(
                    data.getKey(), data.getValue(), leftColumnsSize, columnValuesSize,
                    Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printManager);
        }
    }

    /**
     * When hasTotalRounding() is false nothing is written, not even a blank row.
     */
    static void printRounding(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        if(dataProvider.hasTotalRounding()) {
            int totalNumCols = printManager.getTotalNumCols();
            int leftColumnsSize = totalNumCols / 3 + totalNumCols % 3 + 4 + 4;
            printer.printTwoValueRow(dataProvider.getRoundingLiteral(),
                    dataProvider.getRoundingAmount(), leftColumnsSize, totalNumCols - leftColumnsSize,
                    Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printManager);
        }
    }

    /**
     * Uses two equal thirds plus one third with the remainder, so the widths always sum to the
     * full line (32 columns gives 10, 10 and 12). The widths are passed in that order after the
     * three values. The count and label are bold and the net amount uses the big-size format.
     */
    static void printTotalNet(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        int totalNumCols = printManager.getTotalNumCols();
        int columnValuesSize = totalNumCols / 3;
        int leftColumnSize = columnValuesSize + totalNumCols % 3;
        printer.printThreeValueRow(
                dataProvider.getProductsCount(), dataProvider.getTotalLiteral(), dataProvider.getTotalNetAmount(),
                columnValuesSize, columnValuesSize, leftColumnSize,
                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                boldFormat, boldFormat, bigSizeFormat, printManager);
    }

    /**
     * Same label/amount split as the subtotal row; getTotalTaxesAmount is also the figure printed
     * at the foot of printTaxesDetailExcluded.
     */
    static void printSubTotalTaxes(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        int totalNumCols = printManager.getTotalNumCols();
        int leftColumnsSize = totalNumCols / 3 + totalNumCols % 3 + 4 + 4;

        printer.printTwoValueRow(
                dataProvider.getTaxesLiteral(),
                dataProvider.getTotalTaxesAmount(),
                leftColumnsSize,
                totalNumCols - leftColumnsSize,
                Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printManager);
    }

    /**
     * Prints nothing when there are no payment means or prices must be hidden. Otherwise a blank
     * line comes first, then an optional header row, then one row per payment mean. For Colombia
     * the first column stays empty. When any tip exists, the middle column carries tips. In every
     * other case no header row is printed.
     */
    static void printPaymentMeans(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) {
        int totalNumCols = printManager.getTotalNumCols();
        int columnValuesSize = totalNumCols / 3;
        int leftColumnSize = columnValuesSize + totalNumCols % 3;
        // A MalformedLineException from any row ends the whole block: the remaining payment rows
        // are not printed and the exception is only logged.
        try {
            if (dataProvider.hasPaymentMeans() && !dataProvider.mustHidePrice()) {

                String tenderedValue = dataProvider.getTenderedLiteral();
                String tipLiteral = dataProvider.getTipLiteral();

                printManager.addEmptyLine(' ');

                if (dataProvider.isColombia()) {
                    printer.printThreeValueRow(
                            "", "", tenderedValue,
                            columnValuesSize, columnValuesSize, leftColumnSize,
                            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                            normalFormat, normalFormat, normalFormat, printManager);
                } else if (dataProvider.existAnyTip()) {
                    // The tip literal sits in the middle column, so field3 of each payment row,
                    // printed in that same position, appears under it.
                    printer.printThreeValueRow(
                            "", tipLiteral, tenderedValue,
                            columnValuesSize, columnValuesSize, leftColumnSize,
                            Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                            normalFormat, normalFormat, normalFormat, printManager);
                }

                // For Colombia, field1 and field2 fill the last two columns and field3 is not
                // printed. The tip layout puts field3 between field1 and field2, and the default
                // leaves the middle empty. In every case field2 lands in the last column, under
                // the tendered literal whenever a header row was printed.
                for (DataProvider4FieldValue paymentMean : dataProvider.getPaymentMeans()) {
                    String field1 = paymentMean.getField1();
                    String field2 = paymentMean.getField2();
                    String field3 = paymentMean.getField3();
                    if (dataProvider.isColombia()) {
                        printer.printThreeValueRow(
                                "", field1, field2,
                                columnValuesSize, columnValuesSize, leftColumnSize,
                                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                                normalFormat, normalFormat, normalFormat, printManager);
                    } else if (dataProvider.existAnyTip()) {
                        printer.printThreeValueRow(
                                field1, field3, field2,
                                columnValuesSize, columnValuesSize, leftColumnSize,
                                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                                normalFormat, normalFormat, normalFormat, printManager);
                    } else {
                        printer.printThreeValueRow(
                                field1, "", field2,
                                columnValuesSize, columnValuesSize, leftColumnSize,
                                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                                normalFormat, normalFormat, normalFormat, printManager);
                    }
                }
            }
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
    }

    /**
     * Prints a header row, a dash separator, one row per tax, another separator and a totals row,
     * all with the three-column split of printTotalNet. The header and tax rows align the first
     * column left, while the totals row aligns it right.
     */
    static void printTaxesDetailExcluded(IDocumentPrinting printer, DocumentDataProvider dataProvider, PrinterManager printManager) throws MalformedLineException {
        printManager.addEmptyLine(' ');

        int totalNumCols = printManager.getTotalNumCols();
        int columnValuesSize = totalNumCols / 3;
        int leftColumnSize = columnValuesSize + totalNumCols % 3;

        printer.printThreeValueRow(dataProvider.getTaxLiteral(), dataProvider.getBaseLiteral(), dataProvider.getQuoteLiteral(),
                columnValuesSize, columnValuesSize, leftColumnSize,
                Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat, normalFormat, printManager);

        printManager.addEmptyLine('-');

        for (DataProviderTax tax : dataProvider.getTaxes()) {
            printer.printThreeValueRow(tax.getTag(), tax.getBase(), tax.getAmount(),
                    columnValuesSize, columnValuesSize, leftColumnSize,
                    Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT,
                    normalFormat, normalFormat, normalFormat, printManager);

            // The extra line appears when either the code or the reason is non-empty, and it spans
            // the full line width. With code E1 and reason R it reads " E1 : R"; with no code it
            // still starts with the spaces and colon.
            if (!tax.getExemptCode().isEmpty() || !tax.getExemptReason().isEmpty()) {
                String exemptReason = " " + tax.getExemptCode() + " : " + tax.getExemptReason();
                printManager.add(exemptReason, printManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
            }
        }

        printManager.addEmptyLine('-');

        // The totals row reuses getTotalTaxesAmount, the same figure that printSubTotalTaxes
        // prints.
        printer.printThreeValueRow(dataProvider.getTotalLiteral(), dataProvider.getTotalBaseAmount(), dataProvider.getTotalTaxesAmount(),
                columnValuesSize, columnValuesSize, leftColumnSize,
                Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT,
                normalFormat, normalFormat, normalFormat, printManager);
    }

    /**
     * Only writes the message to standard output, so printPaymentMeans returns normally after a
     * failed row.
     */
    static void handleMalformedException(MalformedLineException e) {
        System.out.println(e.getMessage());
    }
}
