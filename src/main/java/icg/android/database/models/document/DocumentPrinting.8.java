package icg.android.database.models.document;
import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the document's printed sections onto a PrinterManager. Each section checks its own
 * conditions and catches MalformedLineException itself, so a bad line ends only that section, and
 * whatever was already added stays queued.
 */
public class DocumentPrinting extends PrintingRoutine implements IDocumentPrinting, OnExceptionListener
{
    public static final DecimalFormat pointsFormat = new DecimalFormat("0.##");

    private void printPaymentMeans(DocumentDataProvider provider, PrinterManager printerManager)
    {
        int cols = (printerManager.getTotalNumCols());
        int colsValue = (cols / 3);
        // Three equal columns, with the leftover columns going to the last one. For example, 40
        // columns give 13, 13 and 14.
        int lastColValue = colsValue + (cols % 3);

        if (provider.existAnyTip() && !provider.getSpareLiteral().isEmpty())
        {
            // With both a tip and a change literal, four columns are used instead. For example, 42
            // columns give 10, 10, 10 and 12.
            colsValue = (cols / 4);
            lastColValue = colsValue + (cols % 4);
        }

        try
        {
            if (provider.hasPaymentMeans() && !provider.mustHidePrice())
            {
                String receivedLiteral = provider.getTenderedLiteral();
                String tipLiteral = provider.getTipLiteral();
                String spareLiteral = provider.getSpareLiteral();

                printerManager.addEmptyLine(' ');

                // The header branch picked here should match the per-line branch below, so that
                // each literal sits over its field. Field2 falls under the tendered literal,
                // field3 under the tip and field4 under the change.
                if (provider.isColombia() || provider.isParaguay())
                    printThreeValueRow("", "", receivedLiteral, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                else if (provider.existAnyTip() && !provider.getSpareLiteral().isEmpty())
                    printFourValueRow("", spareLiteral, tipLiteral, receivedLiteral, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
                else if (provider.existAnyTip())
                {
                    String tip = tipLiteral;
                    // For Honduras the tip heading is left blank, and the per-line branches below
                    // never print the tip column for Honduras.
                    if (provider.isHonduras())
                        tip = "";
                    printThreeValueRow("", tip, receivedLiteral, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                }
                else if (!provider.getSpareLiteral().isEmpty())
                {
                    printThreeValueRow("", spareLiteral, receivedLiteral, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                }

                for (DataProvider4FieldValue paymentMean : provider.getPaymentMeans())
                {
                    String textValue1 = paymentMean.getField1();
                    String textValue2 = (paymentMean.getField2());
                    String textValue3 = (paymentMean.getField3());
                    String textValue4 = (paymentMean.getField4());

                    if (provider.isColombia() || provider.isParaguay())
                    {
                        // Long payment names are wrapped onto their own rows first, and the last
                        // piece shares the row with the amounts. The loop ends because getName
                        // never returns an empty piece from trimmed text.
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printThreeValueRow("", name, "", colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.substring(name.length());
                        }
                        printThreeValueRow("", textValue1, textValue2, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else if (provider.existAnyTip() && !provider.isHonduras() && !provider.getSpareLiteral().isEmpty())
                    {
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printFourValueRow(name, "", "", "", Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.substring(name.length());
                        }
                        // Column order is name, change (field4), tip (field3), tendered (field2),
                        // matching the four-column header.
                        printFourValueRow(textValue1, textValue4, textValue3, textValue2, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else if (provider.existAnyTip() && !(textValue3.isEmpty()) && !provider.isHonduras())
                    {
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printThreeValueRow(name, "", "", colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.substring(name.length());
                        }
                        printThreeValueRow(textValue1, textValue3, textValue2, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else if (!provider.getSpareLiteral().isEmpty())
                    {
                        while (textValue1.length() > colsValue)
                        {
                            String name = getName(textValue1, colsValue);

                            printThreeValueRow(name, "", "", colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.substring(name.length());
                        }
                        printThreeValueRow(textValue1, textValue4, textValue2, colsValue, colsValue, lastColValue, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                    else
                    {
                        // The name gets two of the three columns and the amount gets the last one.
                        // Wrapped pieces are still cut at colsValue.
                        int colsValuePrice = colsValue * 2;

                        while (textValue1.length() > colsValuePrice)
                        {
                            String name = getName(textValue1, colsValue);

                            printTwoValueRow(name, "", colsValuePrice, lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

                            textValue1 = textValue1.substring(name.length());
                        }
                        printTwoValueRow(textValue1, textValue2, colsValuePrice, lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    }

                    // With a fiscal printer, each payment's dynamic fields follow as full-width
                    // "label: value" lines. Fields with a null or empty value, or not marked to
                    // print, are left out.
                    if (provider.isUsingFiscalPrinter)
                    {
                        for (DynamicTable data : paymentMean.dynamicTables)
                        {
                            List<DynamicField> dynamicFields = data.getAvailableFields();

                            if ((!dynamicFields.isEmpty()))
                            {
                                for (DynamicField dynamicField : dynamicFields)
                                {
                                    if (dynamicField.getValueText() != null)
                                    {
                                        if (dynamicField.mustPrint() && !dynamicField.getValueText().equals(""))
                                            printerManager.add(dynamicField.getLabel() + ": " + dynamicField.getValueText().toString(), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                                    }
                                }
                            }

                        }
                    }
                }

                //Adds the currency information table
                if (provider.isCostaRica() && provider.hasPaymentMeansWithOtherCurrencies)
                {
                    printerManager.addEmptyLine(' ');

                    // The label column plus the wider value column add up to the full width in the
                    // three-column layout. For example, 14 + 28 = 42.
                    printTwoValueRow("Tipo cambio", provider.exchangeRateInfo, colsValue, colsValue + lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    printTwoValueRow("Conversi\u00f3n", provider.exchangeConversion, colsValue, colsValue + lastColValue, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                }

            }
        }
        catch (MalformedLineException ex)
        {
            handleMalformedException(ex);
        }
    }

    /**
     * Returns the next piece of a wrapped name, at most colsValue characters long. The trimmed
     * text must have at least colsValue characters, or substring throws
     * StringIndexOutOfBoundsException.
     */
    private String getName(String textValue1, int colsValue)
    {
        String name = textValue1.trim().substring(0, colsValue);

        // A piece with no space, or one ending at a space, is kept as cut. Otherwise it is
        // shortened back to its last space so a word is not split. For example, "CREDIT CARD VISA"
        // with 10 columns gives "CREDIT". Because the text is trimmed, that space is never at
        // index 0, so the result is never empty.
        if(!(name.contains(" ")) || (name.endsWith(" ")))
            return name;
        else
        {
            name = name.substring(0, name.lastIndexOf(" "));
            return name;
        }
    }

    /**
     * QR images go out only for document kinds other than 19, 20 and 21 and for document types
     * other than 31. Each image is followed by two blank lines.
     */
    private void printQRs(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if ((provider.getDocument().getDocumentKind() != 19) &&
                (provider.getDocument().getDocumentKind() != 20)&&
                (provider.getDocument().getDocumentKind() != 21) &&
                (provider.getDocument().getHeader().documentTypeId != 31))
        {
            if (!provider.isCashTransaction() && provider.hasQrCode())
            {
                printerManager.addLargeImage(provider.getQrCodeImageInfo());
                addEmptyLines(printerManager, 2);
            }

            // The delivery QR also needs at least one positive line in the document.
            if (!provider.isCashTransaction() && provider.hasDeliverQRCode() && provider.getDocument().hasPositiveLines())
            {
                printerManager.addLargeImage(provider.getDeliverQRCodeImageInfo());
                addEmptyLines(printerManager, 2);
            }

            // Unlike the two codes above, the subtotal QR is printed on cash transactions too.
            if (provider.hasSubtotalQRCode())
            {
                printerManager.addLargeImage(provider.getSubtotalQRCodeImageInfo());
                addEmptyLines(printerManager, 2);
            }

        }
    }

    private void printEAN13Barcode(DocumentDataProvider provider, PrinterManager printerManager) {
            // Only documents of kind 1 get the barcode. A null image is skipped without output.
            if (provider.getDocument().getDocumentKind() == 1 && provider.hasEAN13Barcode()){
                ImageInfo image = provider.getEAN13BarcodeImageInfo();

                if (image != null) {
                    printerManager.addLargeImage(image);
                }
            }
    }

    private void printsQRCodeWithLines(DocumentDataProvider provider, PrinterManager printerManager) {
        if (provider.getDocument().getDocumentKind() == 1 && provider.hasQRCodeWithLines()){
            ImageInfo image = provider.getQRCodeWithLinesImageInfo();

            if (image != null) {
                printerManager.addLargeImage(image);
            }
        }
    }


    private void printCoupons(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (!provider.isCashTransaction() && provider.hasCoupons())
        {
            try
            {
                for (DocumentCoupon coupon : provider.getCoupons())
                {
                    // Cutting before each coupon puts every coupon on its own slip, apart from the
                    // receipt above it.
                    printerManager.cutPaper();

                    if (coupon.getObservations2() != null)
                    {
                        // Text is split on word boundaries to the printer width. Observations2
                        // prints centred in big size, observations3 left-aligned in normal size.
                        String[] observations = StringUtils.splitByLengthAndWords(coupon.getObservations2(), printerManager.getTotalNumCols());

                        for (String obs : observations)
                            printerManager.add(obs, printerManager.getTotalNumCols(), Alignment.CENTER, bigSizeFormat);

                        printerManager.addEmptyLine(' ');
                    }

                    if (coupon.getObservations3() != null)
                    {
                        String[] observations = StringUtils.splitByLengthAndWords(coupon.getObservations3(), printerManager.getTotalNumCols());

                        for (String obs : observations)
                            printerManager.add(obs, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);

                        printerManager.addEmptyLine(' ');
                    }

                    ImageInfo image = provider.getCouponEanCodeImageInfo(coupon);
                    if (image != null)
                        printerManager.addLargeImage(image);
                }
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }
    }

    private void printPromotions(DocumentDataProvider provider, PrinterManager printerManager)
    {
        boolean points = provider.getDocument().hasEarnedPoints();

        if (!provider.isCashTransaction() && provider.hasPromotions())
        {
            try
            {
                // On an odd width the value column takes the extra column. For example, 41 gives
                // 20 for the text and 21 for the value.
                int halfPrice = (printerManager.getTotalNumCols() / 2);
                int colOffset = printerManager.getTotalNumCols() % 2;

                List<DocumentPromotion> promotions = provider.getPromotions();
                List<DocumentPromotion> documentPromotions = new ArrayList<>();
                // When the document has earned points, promotions that carry points are left out.
                // The heading below appears only if at least one promotion remains.
                for (DocumentPromotion promotion : promotions)
                    if ((!(promotion.getPoints() > 0 && points)) && promotion.showPromotionForDocument(provider.getDocument().getHeader().documentTypeId, provider.isMixAndMatchApplied))
                        documentPromotions.add(promotion);

                if (!documentPromotions.isEmpty())
                {
                    printerManager.addEmptyLine(' ');
                    printerManager.add(MsgCloud.getMessage("AppliedPromotions", provider.getDocumentLanguageId()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);

                    for (DocumentPromotion promotion : documentPromotions)
                    {
                        String value = provider.isTaxIncluded() ? promotion.getFormattedAmountWithTaxes() : promotion.getFormattedAmount();
                        printTwoValueRow(promotion.getTextToPrint(), value, halfPrice, halfPrice + colOffset, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    }
                }
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }

        // The line-promotion section is skipped entirely when the document has earned points. Its
        // heading is added before the per-promotion filter, so it prints even if no line promotion
        // passes.
        if (!provider.isCashTransaction() && provider.hasLinePromotions() && !points)
        {
            try
            {
                int halfPrice = (printerManager.getTotalNumCols() / 2);
                int colOffset = printerManager.getTotalNumCols() % 2;

                printerManager.addEmptyLine(' ');
                printerManager.add(MsgCloud.getMessage("AppliedPromotions", provider.getDocumentLanguageId()), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);

                for (DocumentLinePromotion promotion : provider.getLinePromotions())
                {
                    if (promotion.showLinePromotionForDocument(provider.getDocument().getHeader().documentTypeId, provider.isMixAndMatchApplied))
                    {
                        // Shows the points card balance with up to two decimals, so 12.5 prints as
                        // "12.5" and 3.0 as "3". For document types 3 and 4 it gets a leading "-".
                        String value = (provider.getDocument().getHeader().documentTypeId == 3 ||
                                provider.getDocument().getHeader().documentTypeId == 4) ?
                                "-" + pointsFormat.format(promotion.getPointsCardBalance()) : pointsFormat.format(promotion.getPointsCardBalance());
                        printTwoValueRow(promotion.getTextToPrint(), value, halfPrice, halfPrice + colOffset, Alignment.LEFT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
                    }
                }
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }
    }

    public void printSubTotalPaymentMeans(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (provider.printSubtotalPaymentMeans)
        {
            try
            {
                int halfPrice = (printerManager.getTotalNumCols() / 2);
                int colOffset = printerManager.getTotalNumCols() % 2;

                // Up to three fixed subtotal slots are printed in order, and null slots are
                // skipped.
                if (provider.subtotalPaymentMean1 != null)
                    printTwoValueRow(provider.subtotalPaymentMean1.getKey(), provider.subtotalPaymentMean1.getValue(), halfPrice, halfPrice + colOffset, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

                if (provider.subtotalPaymentMean2 != null)
                    printTwoValueRow(provider.subtotalPaymentMean2.getKey(), provider.subtotalPaymentMean2.getValue(), halfPrice, halfPrice + colOffset, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);

                if (provider.subtotalPaymentMean3 != null)
                    printTwoValueRow(provider.subtotalPaymentMean3.getKey(), provider.subtotalPaymentMean3.getValue(), halfPrice, halfPrice + colOffset, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
            }
            catch (MalformedLineException ex)
            {
                handleMalformedException(ex);
            }
        }
    }

    private void printReceiptLines(DocumentDataProvider provider, PrinterManager printerManager)
    {
        // Receipt lines are left out whenever prices are hidden.
        if (provider.isPrintReceiptLines() && provider.hasReceiptLines() && !provider.mustHidePrice())
            printDataProviderReceiptLines(printerManager, provider.getReceiptLines());
    }

    private void printDocumentReceiptLines(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (provider.hasDocumentReceiptLines())
            printDataProviderReceiptLines(printerManager, provider.getDocumentReceiptLines());
    }

    private void printDocumentHeaderReceiptLines(DocumentDataProvider provider, PrinterManager printerManager)
    {
        if (provider.hasDocumentHeaderReceiptLines())
            printDataProviderReceiptLines(printerManager, provider.getDocumentHeaderReceiptLines());
    }

    /**
     * A blank line always comes first, even when the list is empty. The format codes must be
     * non-null for rows with text, since contains is called on them.
     */
    private void printDataProviderReceiptLines(PrinterManager printerManager, List<DataProviderReceiptLine> receiptLinesFooter)
    {
        try
        {
            printerManager.addEmptyLine(' ');
            for (DataProviderReceiptLine row : receiptLinesFooter)
            {
                if (row.getStringValue() != null)
                {
                    // This marker cuts the paper instead of being printed.
                    if (row.getStringValue().equals("[CUT_PAPER]"))
                        printerManager.cutPaper();
                    else
                    {
                        String formatsString = row.getFormatCodes();
                        printerManager.add(row.getStringValue(), printerManager.getTotalNumCols(), Alignment.LEFT, CodeFormatter.getFormatCodes(formatsString));

                        // Double-width and big-size rows get a blank line after them. A row with
                        // both formats gets two.
                        if (formatsString.contains("DOUBLE_WIDTH"))
                            printerManager.addEmptyLine(' ');

                        if (formatsString.contains("BIG_SIZE"))
                            printerManager.addEmptyLine(' ');
                    }
                }
                else if (row.getImageInfoValue() != null)
                    printerManager.addLargeImage(row.getImageInfoValue());
            }
        }
        catch (MalformedLineException ex)
        {
            handleMalformedException(ex);
        }
    }

    /**
     * Exceptions passed to this listener are ignored.
     */
    @Override
    public void onException(Exception e) {
    }

    private void printDocumentBonus(DocumentDataProvider provider, PrinterManager printerManager)
    {
        try
        {
            // The catch sits outside both loops, so one failing bonus stops all remaining bonus
            // slips.
            for (DocumentLine line : provider.getBonusLines())
            {
                // Prints one bonus slip per unit, with i running from 1. With zero or fewer units
                // nothing is printed.
                for (int i = 1; i <= line.getUnits(); i ++)
                    printBonus(line, i, provider, printerManager);
            }
        }
        catch (MalformedLineException ex)
        {
            handleMalformedException(ex);
        }
    }

    private void printBonus(DocumentLine line, int i, DocumentDataProvider provider, PrinterManager printerManager) throws MalformedLineException
    {
        ImageInfo image = provider.buildBonusImageInfoQR(line, i);

        // If no QR image is built for this unit, nothing is printed for it, including the cut.
        if (image != null)
        {
            printerManager.add(MsgCloud.getMessage("BonusSingular", provider.getDocumentLanguageId()).toUpperCase(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.EXTRA_BIG_SIZE);
            printerManager.add(line.getDescription(), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.EXTRA_BIG_SIZE);

            printerManager.addLargeImage(image);

            printerManager.add(MsgCloud.getMessage("Expires", provider.getDocumentLanguageId()) + ": " + provider.getBonusExpirationDateFormatted(line), printerManager.getTotalNumCols(), Alignment.CENTER, Format.FormatCodes.NORMAL);
            printerManager.cutPaper();
        }
    }

    private void printMeasure(DocumentDataProvider provider, DataProviderDocLineValue item, PrinterManager printerManager) throws MalformedLineException
    {
        // measures are only printed with a distribution license
        if (provider.getConfiguration().isDistributionLicense() && item.measureInfo != null && !item.measureInfo.isEmpty())
        {
            int cols = printerManager.getTotalNumCols();
            printerManager.add(item.measureInfo, cols, Alignment.LEFT, normalFormat);
        }
    }

    private void printSerialNumbers(DocumentDataProvider provider, DataProviderDocLineValue value, PrinterManager printerManager) throws MalformedLineException
    {
        int cols = printerManager.getTotalNumCols();
        int col1 = (cols / 3);

        for (DocumentLineSerialNumber sn : value.getLineSerialNumbers())
        {
            String literal;

            // Without a batch number the serial number is shown, plus the quantity when units is
            // not 1. With a batch, a "units x" prefix is added when units is not 1.
            if (sn.getBatchNumber().isEmpty())
            {
                literal = MsgCloud.getMessage("SerialNumberShort", provider.getDocumentLanguageId()) + " " + sn.getSerialNumber();
                if (sn.units != 1)
                    literal += " (" + (new DecimalFormat("#.##").format(sn.units)) + MsgCloud.getMessage("Qty", provider.getDocumentLanguageId()).toLowerCase() + ")";
            }
            else
            {
                if (sn.units == 1)
                    literal = MsgCloud.getMessage("Batch") + " " + sn.getBatchNumber();
                else
                    literal = (new DecimalFormat("#.###")).format(sn.units) + " x " + MsgCloud.getMessage("Batch") + " " + sn.getBatchNumber();
            }

            // A two-column blank indent comes first. The row widths below then fill the rest of
            // the line: for 40 columns, 2 + 25 + 13 = 40.
            printerManager.add("", 2, Alignment.LEFT, normalFormat);
            printTwoValueRow(literal, "", col1 * 2 + cols % 3 - 2, col1, printerManager);
        }
    }

    private void handleMalformedException(MalformedLineException ex)
    {
        // The message is only written to standard output and is not rethrown.
        if ((ex!=null) && (ex.getMessage()!=null))System.out.println(ex.getMessage());
    }
}
