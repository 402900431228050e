/*
 * Prints the body and totals block of a sales document on a fixed-width receipt. It reads values
 * from a DocumentDataProvider and lays them out through the IDocumentPrinting row helpers and
 * PrinterManager.add. printLine is called once per document line and prints the product row, its
 * modifiers or menu components, and any line discount. printSubTotal prints the whole totals block
 * in a fixed order, from subtotal to the tax breakdown. Every column width is derived from
 * printerManager.getTotalNumCols(). Rows appear in the order they are added, so reordering calls
 * reorders the receipt.
 */
package icg.android.database.models.document;

import icg.android.database.models.dataprovider.DataProvider4FieldValue;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DecimalFormat;

public class DocumentPrintingAngola {
    /**
     * Shared, static format arrays passed to the row calls. Normal format is used almost
     * everywhere. Bold and big size are used only by printTotalNet. Because the arrays are reused,
     * changing an element changes every row that uses it.
     */
    private static Format.FormatCodes[] normalFormat = new Format.FormatCodes[] { Format.FormatCodes.NORMAL };
    private static Format.FormatCodes[] bigSizeFormat = new Format.FormatCodes[] { Format.FormatCodes.BIG_SIZE };
    private static Format.FormatCodes[] boldFormat = new Format.FormatCodes[] { Format.FormatCodes.BOLD };

    /**
     * Menu lines go through printMenu, which prints its own discount row. Other lines print the
     * product row, then the modifier tree, then the discount. A MalformedLineException stops this
     * line's output at the failing row and is only logged.
     */
    public static void printLine(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, DocumentDataProvider documentDataProvider, PrinterManager printerManager){
        try {
            if(line.isMenu){
                printMenu(documentPrinting, documentDataProvider, line, printerManager);
            }else{
                printDoubleLineWithDetailedTaxes(documentPrinting, line, printerManager, documentDataProvider.mustHidePrice(), documentDataProvider.isTaxIncluded());

                if (line.hasModifiers()) {
                    printModifiers(documentPrinting, documentDataProvider, line, printerManager);
                }

                // The discount row is skipped when the line discount is exactly zero or prices are
                // hidden, so hidden-price tickets never show discount amounts.
                if(line.getLineDiscountDouble() != 0 && !documentDataProvider.mustHidePrice())
                    printLineDiscount(documentPrinting, line, printerManager, documentDataProvider.isTaxIncluded());
            }
        } catch (MalformedLineException e) {
            handleMalformedException(e);
        }
    }

    public static void printSubTotal(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager){
        try {
            // Each flag is read once before printing, so the whole block works from one snapshot
            // of the provider's answers. Mean-of-payment charges count as present when the
            // provider's list has at least one entry.
            int lineLength = printerManager.getTotalNumCols();
            boolean taxIncluded = documentDataProvider.isTaxIncluded();
            boolean existsServiceCharge = documentDataProvider.hasServiceCharge();
            boolean existsDiscount = documentDataProvider.hasDiscount();
            boolean existProductDeposit = documentDataProvider.hasProductDepositLines();
            boolean existsMeanCharge = documentDataProvider.getPaymentMeanChargeDiscountsList().size() > 0;

            printerManager.addEmptyLine(' ');

            // The heading states whether the amounts that follow include taxes; the literal comes
            // from the provider, not from this class.
            String taxesReference = taxIncluded ? documentDataProvider.getTaxIncludedLiteral() : documentDataProvider.getTaxNotIncludedLiteral();
            printerManager.add(taxesReference, lineLength, Alignment.LEFT, normalFormat);
            printerManager.addEmptyLine('-');

            // The base subtotal is the first row under the dashed rule; charges, discount and
            // taxes are listed after it.
            printSubTotalWithoutTaxes(documentPrinting, documentDataProvider, printerManager);

            //si el cargo por servicio ocurre antes del descuento, lo mostramos asi:
            //cargo por servicio
            //descuento
            if(existsServiceCharge && documentDataProvider.isServChrgBeforeDiscount())
                printServiceCharge(documentPrinting, documentDataProvider, printerManager);

            // The discount row sits between the two service-charge checks. Both checks test the
            // same flag with opposite values, so when a service charge exists it is printed
            // exactly once, either above or below the discount.
            if(existsDiscount)
                printDiscount(documentPrinting, documentDataProvider, printerManager);

            //si el cargo por servicio ocurre despues del descuento, lo mostramos asi:
            //descuento
            //cargo por servicio
            if(existsServiceCharge && !documentDataProvider.isServChrgBeforeDiscount())
                printServiceCharge(documentPrinting, documentDataProvider, printerManager);

            // The total taxes row comes after the charges and discount, so it follows every
            // adjustment of the base.
            printSubTotalTaxes(documentPrinting, documentDataProvider, printerManager);

            printPaymentMeanChargeDiscounts(documentPrinting, documentDataProvider, printerManager);

            printRounding(documentPrinting,  documentDataProvider, printerManager);

            // The product-deposit note is printed only when deposit lines coexist with a service
            // charge, a discount or a payment-mean charge, because those adjustments are listed
            // above it.
            if(existProductDeposit && (existsServiceCharge || existsDiscount || existsMeanCharge))
                printProductDepositNotApplicable(documentPrinting, documentDataProvider, printerManager);

            // The net total comes after every adjustment row, and the written-out amount, payment
            // means and tax breakdown follow it in that order.
            printTotalNet(documentPrinting, documentDataProvider, printerManager);

            printTotalNetWritten(documentDataProvider, printerManager);

            printPaymentMeans(documentPrinting, documentDataProvider, printerManager);

            printTaxesDetailExcluded(documentPrinting, documentDataProvider, printerManager);
        }catch (MalformedLineException e){
            // A failure in any step skips every later section of the block. printPaymentMeans
            // catches its own exception internally, so a failure inside it still lets the tax
            // breakdown print.
            handleMalformedException(e);
        }
    }

    /**
     * Prints a menu line in four parts. First comes the menu's own row, with a blank tax id. Next,
     * "Inc." rows for inner items that carry an amount, two levels deep. Then the line discount.
     * Last, a dotted frame listing each component with weighted units and price, amount and tax
     * id.
     */
    private static void printMenu(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, DataProviderDocLineValue line, PrinterManager printerManager) throws MalformedLineException {
        printDoubleLineWithDetailedTaxes(documentPrinting, line, printerManager, documentDataProvider.mustHidePrice(), documentDataProvider.isTaxIncluded());

        int numCols = printerManager.getTotalNumCols();
        int amountColsLength = 8;

        // With a 48-column printer the description gets 24 columns. The two amounts get 8 and 11,
        // leaving the last 5 columns blank where other rows print the tax id.
        int descriptionLength = numCols - 24;

        for (DataProviderDocLineValue modifierLevelOne : line.getModifiers()) {
            // An item with an empty amount string has no surcharge, so it gets no "Inc." row.
            // Hidden prices suppress these rows entirely.
            if (!modifierLevelOne.getLineAmount().isEmpty() && !documentDataProvider.mustHidePrice()) {
                String description = "  Inc. " + documentDataProvider.getProductName(modifierLevelOne);
                String line1Amount = modifierLevelOne.documentModifierData.getAmountWithoutTaxes(false);
                String line2Amount = modifierLevelOne.documentModifierData.getAmountWithTaxes(false);
                documentPrinting.printThreeValueRow(description, line1Amount, line2Amount, descriptionLength, amountColsLength, amountColsLength + 3, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
            }

            // Only one further level is scanned for priced items here; deeper levels get no "Inc."
            // row.
            if (modifierLevelOne.hasModifiers())
                for (DataProviderDocLineValue modifierLevel : modifierLevelOne.getModifiers()) {
                    if (!modifierLevel.getLineAmount().isEmpty() && !documentDataProvider.mustHidePrice()) {
                        String description = "  Inc. " + documentDataProvider.getProductName(modifierLevel);
                        String line1Amount = modifierLevel.documentModifierData.getAmountWithoutTaxes(false);
                        String line2Amount = modifierLevel.documentModifierData.getAmountWithTaxes(false);
                        documentPrinting.printThreeValueRow(description, line1Amount, line2Amount, descriptionLength, amountColsLength, amountColsLength + 3, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                }
        }

        // The discount row is printed before the component frame, right under the price rows it
        // reduces.
        if(line.getLineDiscountDouble() != 0 && !documentDataProvider.mustHidePrice())
            printLineDiscount(documentPrinting, line, printerManager, documentDataProvider.isTaxIncluded());

        int amountCols = 8;
        int taxIdCol = 5;
        // columna descripcion es numero total columnas menos columna cantidad, columna precio y columna impuesto
        int modifierDescriptionCols = numCols - (amountCols + 2) - amountCols - taxIdCol;

        // Two spaces followed by numCols - 2 middle dots. This gives an indented rule exactly one
        // line wide, which opens and closes the component list.
        String line0 = StringUtils.repeat(" ", 2) + StringUtils.repeat("·", numCols - 2);

        printerManager.add(line0, numCols, Alignment.LEFT, normalFormat);

        for (DataProviderDocLineValue modifierLevelOne : line.getModifiers()){

            // The units-by-price text, amount and tax id of each component come from the component
            // itself. Each component therefore shows its own tax id, while the menu row leaves it
            // blank.
            String columnaUnidad =  modifierLevelOne.getweightedUnitsXPrice();
            String columnaModificadorDescription =  " " + documentDataProvider.getProductName(modifierLevelOne);
            String menuComponentPrice = modifierLevelOne.getWeightedAmount();
            String taxPercentage = modifierLevelOne.getMenuComponentTaxId();

            documentPrinting.printFourValueRow(columnaUnidad,
                                             columnaModificadorDescription ,
                                             menuComponentPrice,
                                             taxPercentage,
                                             amountCols + 2,
                                             modifierDescriptionCols,
                                             amountCols,
                                             taxIdCol,
                                             Alignment.RIGHT,
                                             Alignment.LEFT,
                                             Alignment.RIGHT,
                                             Alignment.RIGHT,
                                             normalFormat,
                                             normalFormat,
                                             normalFormat,
                                             normalFormat,
                                             printerManager);

            // Nested components are listed under their parent without prices, using
            // printModifiersWithoutPrice.
            if(modifierLevelOne.hasModifiers())
                printModifiersWithoutPrice(documentPrinting, documentDataProvider, modifierLevelOne, printerManager);
        }

        printerManager.add(line0, numCols, Alignment.LEFT, normalFormat);
    }

    // Product name line, then units x price, both amounts and tax id
    private static void printDoubleLineWithDetailedTaxes(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printerManager, boolean mustHidePrice, boolean taxIncluded) throws MalformedLineException {
        // With 48 columns the row below splits into description 24, amount 8, amount 11 and tax id
        // 5, which adds up to 48.
        int numCols = printerManager.getTotalNumCols();
        int amountColsLength = 8;

        // Description line
        printerManager.add(line.getProductName(), numCols, Alignment.LEFT, normalFormat);

        String quantity = line.getProductUnits();
        String unitPrice = " x " + line.getProductPrice();

        // When taxes are included, the line's brut amount already holds taxes. The first column
        // then shows the amount without taxes and the second the brut amount. Otherwise the brut
        // amount is the untaxed figure and goes first, with the taxed amount second.
        String line1Amount = taxIncluded ? line.getLineBrutWithoutTaxes() : line.getLineBrutAmount();
        String taxPercentage = line.getLineTaxId();
        String line2Amount = taxIncluded ? line.getLineBrutAmount() : line.getLineBrutWithTaxes();

        // With hidden prices only the quantity remains; the unit price and both amounts become
        // empty.
        if(mustHidePrice) {
            unitPrice = "";
            line1Amount = "";
            line2Amount = "";
        }

        // A menu row leaves the tax id blank because each component prints its own tax id in
        // printMenu.
        if(line.isMenu)
            taxPercentage = "";

        // Only the first amount loses a leading minus sign. For example, "-12.50" prints as
        // "12.50", while the second amount keeps its sign.
        if (line1Amount.startsWith("-"))
            line1Amount = line1Amount.substring(1);

        int descriptionCols = numCols - 24;

        int taxIdCols = 5;
        documentPrinting.printFourValueRow(quantity + unitPrice,
                line1Amount,
                line2Amount,
                taxPercentage,
                descriptionCols,
                amountColsLength,
                amountColsLength + 3,
                taxIdCols,
                Alignment.LEFT,
                Alignment.RIGHT,
                Alignment.RIGHT,
                Alignment.RIGHT,
                normalFormat,
                normalFormat,
                normalFormat,
                normalFormat,
                printerManager);
    }

    /**
     * Prints an indented row with the localized "Discount" word followed by the discount
     * percentage. The row also shows the aggregate discount without and with taxes. It uses the
     * same 24-column description offset and the same 8 and 11 amount widths as the product row, so
     * the amounts line up above and below.
     */
    private static void printLineDiscount(IDocumentPrinting documentPrinting, DataProviderDocLineValue line, PrinterManager printerManager, boolean isTaxIncluded) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int amountColsLength = 8;

        String discountPercent = line.documentLineData.getDiscountPercentage(true);
        String descriptionDiscount = MsgCloud.getMessage("Discount");
        String line1Amount = line.documentLineData.getAggregateDiscountWithoutTaxes(false, true);
        String line2Amount = line.documentLineData.getAggregateDiscountWithTaxes(false, true);

        documentPrinting.printThreeValueRow("  " + descriptionDiscount + " " + discountPercent,
                                          line1Amount,
                                          line2Amount,
                                          numCols - 24,
                                          amountColsLength,
                                          amountColsLength + 3,
                                          Alignment.LEFT,
                                          Alignment.RIGHT,
                                          Alignment.RIGHT,
                                          normalFormat,
                                          normalFormat,
                                          normalFormat,
                                          printerManager);
    }

    /**
     * Prints the modifier tree depth-first. Each modifier is followed at once by its own children
     * through a recursive call, so children appear directly under their parent.
     */
    private static void printModifiers(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, DataProviderDocLineValue line, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int amountColsLength = 8;

        int descriptionLength;

        for (DataProviderDocLineValue modifierLevelOne : line.getModifiers()){
            // Each modifier level indents by two columns; for example, level 2 gives 4 columns.
            int indentationLevel = modifierLevelOne.getModifierLvl() * 2;

            // The description shrinks by the indentation, so indentation plus description plus the
            // 8 and 11 amount columns always equals numCols - 5, the same right edge as product
            // rows.
            descriptionLength = numCols - 24 - indentationLevel;

            double units = modifierLevelOne.getProductUnitsDouble();
            // A quantity of exactly 1 prints no prefix. Other quantities use at most two decimals:
            // 2 gives "2x ", 2.5 gives "2.5x ", and 1.333 gives "1.33x ".
            String unitsString = units != 1 ? new DecimalFormat("#.##").format(units) + "x " : "";
            String description = unitsString + documentDataProvider.getProductName(modifierLevelOne);
            String line1Amount = documentDataProvider.mustHidePrice() ? "" : modifierLevelOne.documentModifierData.getAmountWithoutTaxes(false);
            String line2Amount = documentDataProvider.mustHidePrice() ? "" : modifierLevelOne.documentModifierData.getAmountWithTaxes(false);

            // An empty field as wide as the indentation is added first to shift the row that
            // follows to the right.
            printerManager.add("", indentationLevel, Alignment.LEFT, normalFormat);
            documentPrinting.printThreeValueRow(description, line1Amount, line2Amount, descriptionLength, amountColsLength, amountColsLength + 3, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

            if (modifierLevelOne.hasModifiers())
                printModifiers(documentPrinting, documentDataProvider, modifierLevelOne, printerManager);
        }
    }

    //Used for print the modifiers when we are printing a menu.
    private static void printModifiersWithoutPrice(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, DataProviderDocLineValue line, PrinterManager printerManager) throws MalformedLineException {
        // When detailed taxes are in use and the document is closed, five columns are dropped from
        // the width. The width is left unchanged otherwise.
        int numCols = printerManager.getTotalNumCols();

        if(documentDataProvider.useDetailedTaxes)
            numCols = documentDataProvider.isDocumentClosed() ? numCols - 5 : numCols; //hardcode

        // With 43 columns, firstColumnLength is 14 and the remainder is 1. The description gets 29
        // columns minus the indentation, and an empty 14-column field follows.
        int firstColumnLength = numCols / 3;
        int restColumnsLength = numCols % 3;

        for (DataProviderDocLineValue l : line.getModifiers()){
            int indentationLevel = l.getModifierLvl() * 2;
            double units = l.getProductUnitsDouble();
            // Unlike printModifiers, the units prefix is always printed, so a single unit shows as
            // "1x ".
            String unitsString = new DecimalFormat("#.##").format(units) + "x ";
            String description = unitsString + documentDataProvider.getProductName(l);

            printerManager.add("", indentationLevel, Alignment.LEFT, normalFormat);
            documentPrinting.printTwoValueRow(description, "", firstColumnLength * 2 + restColumnsLength - indentationLevel, firstColumnLength, Alignment.LEFT, Alignment.LEFT, normalFormat, normalFormat, printerManager);
        }
    }

    /**
     * Prints the untaxed base of the subtotal, with any leading minus sign removed. Nothing is
     * printed when subTotalData is null.
     */
    private static void printSubTotalWithoutTaxes(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        // The label column is a third of the width plus the remainder plus 8; the amount takes the
        // rest. For example, 48 columns give 24 and 24, and 50 columns give 26 and 24.
        int firstColLength = numCols / 3 + numCols % 3 + 8;
        int secondColLength = numCols - firstColLength;
        String amount = documentDataProvider.subTotalData != null ? documentDataProvider.subTotalData.getBaseAmount(true) : "";

        if (amount.startsWith("-"))
            amount = amount.substring(1);

        if(documentDataProvider.subTotalData != null)
            documentPrinting.printTwoValueRow(documentDataProvider.getSubtotalLiteral(), amount, firstColLength, secondColLength, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * Prints the taxes label and total taxes amount using the same two-column split as the
     * subtotal, so the amounts line up.
     */
    private static void printSubTotalTaxes(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int firstColLength = numCols / 3 + numCols % 3 + 8;
        int secondColLength = numCols - firstColLength;

        documentPrinting.printTwoValueRow(documentDataProvider.getTaxesLiteral(), documentDataProvider.getTotalTaxesAmount(), firstColLength, secondColLength, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * Prints the service charge label and amount with the same two-column split as the subtotal.
     */
    private static void printServiceCharge(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int firstColLength = numCols / 3 + numCols % 3 + 8;
        int secondColLength = numCols - firstColLength;

        documentPrinting.printTwoValueRow(documentDataProvider.getServiceChargeLiteral(), documentDataProvider.getServiceChargeAmount(), firstColLength, secondColLength, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * The discount without taxes is formatted with the currency from the document header. The row
     * is skipped when subTotalData is null.
     */
    private static void printDiscount(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int firstColLength = numCols / 3 + numCols % 3 + 8;
        int secondColLength = numCols - firstColLength;

        if(documentDataProvider.subTotalData != null)
            documentPrinting.printTwoValueRow(documentDataProvider.getDiscountLiteral(), DecimalUtils.getAmountAsString(documentDataProvider.subTotalData.getDiscountWithoutTaxes(true, true), documentDataProvider.getDocument().getHeader().getCurrency()), firstColLength, secondColLength, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * Prints only the literal, with an empty amount column, as a note under the charges.
     */
    private static void printProductDepositNotApplicable(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int firstColLength = numCols / 3 + numCols % 3 + 8;
        int secondColLength = numCols - firstColLength;

        documentPrinting.printTwoValueRow(documentDataProvider.getProductDepositNotApplicableLiteral(), "", firstColLength, secondColLength, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * Each charge or discount tied to a payment mean is printed as a key/value row. With 48
     * columns the label gets 32 columns and the value 16. The loop prints nothing when the list is
     * empty.
     */
    private static void printPaymentMeanChargeDiscounts(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int firstColLength = numCols / 3;
        int secondColLength = numCols % 3;

        for (DataProviderKeyValue chargeDiscount : documentDataProvider.getPaymentMeanChargeDiscountsList())
            documentPrinting.printTwoValueRow(chargeDiscount.getKey(), chargeDiscount.getValue(), firstColLength * 2 + secondColLength, firstColLength, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
    }

    /**
     * The rounding row exists only when the provider reports a total rounding; it uses the
     * subtotal column split.
     */
    private static void printRounding(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        if(documentDataProvider.hasTotalRounding()) {
            int numCols = printerManager.getTotalNumCols();
            int firstColLength = numCols / 3 + numCols % 3 + 8;
            int secondColLength = numCols - firstColLength;
            documentPrinting.printTwoValueRow(documentDataProvider.getRoundingLiteral(), documentDataProvider.getRoundingAmount(), firstColLength, secondColLength, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, printerManager);
        }
    }

    /**
     * The width is split into three parts, with the remainder going to the last part. For example,
     * 50 columns give 16, 16 and 18. The product count and the total literal are bold, and the
     * amount is printed in big size.
     */
    private static void printTotalNet(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        int numCols = printerManager.getTotalNumCols();
        int commonLength = numCols / 3;
        int residueLength = numCols % 3;
        String productsCount = documentDataProvider.getProductsCount();
        String totalLiteral = documentDataProvider.getTotalLiteral();
        String totalAmount = documentDataProvider.getTotalNetAmount();
        documentPrinting.printThreeValueRow(productsCount, totalLiteral, totalAmount, commonLength, commonLength, commonLength + residueLength, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, boldFormat, boldFormat, bigSizeFormat, printerManager);
    }

    /**
     * After a blank line, the written-out total is split using the printer width. Each piece goes
     * on its own full-width, left-aligned line.
     */
    private static void printTotalNetWritten(DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        printerManager.addEmptyLine(' ');
        String amount = documentDataProvider.totalNetWrittenAmount();
        String[] split = StringUtils.splitByLengthAndWords(amount, printerManager.getTotalNumCols());

        for (String line : split)
            printerManager.add(line, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
    }

    /**
     * Prints nothing when there are no payment means or prices are hidden. Row layout depends on
     * two conditions. If isColombia() is true, the name goes in the middle column. Otherwise, if
     * any tip exists, a tip column is used. In every other case, no heading row is printed.
     */
    private static void printPaymentMeans(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) {
        int numCols = printerManager.getTotalNumCols();
        int commonLength = numCols / 3;
        int residueLength = numCols % 3;

        try {
            if (documentDataProvider.hasPaymentMeans() && !documentDataProvider.mustHidePrice()) {
                String tenderedLiteral = documentDataProvider.getTenderedLiteral();
                String tipLiteral = documentDataProvider.getTipLiteral();

                printerManager.addEmptyLine(' ');

                // The heading row puts the tendered literal in the last column. The tip literal is
                // added to the middle column only in the tip layout.
                if (documentDataProvider.isColombia()){
                    documentPrinting.printThreeValueRow("", "", tenderedLiteral, commonLength, commonLength, commonLength + residueLength, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                }else if (documentDataProvider.existAnyTip()){
                    documentPrinting.printThreeValueRow("", tipLiteral, tenderedLiteral, commonLength, commonLength, commonLength + residueLength, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                }

                // The first field of each entry is the payment mean's name, the second its amount
                // and the third its tip. The amount always goes in the last column, under the
                // tendered heading.
                for (DataProvider4FieldValue paymentMean : documentDataProvider.getPaymentMeans()) {
                    String paymentMeanName = paymentMean.getField1();
                    String paymentMeanAmount = paymentMean.getField2();
                    String paymentMeanTip = paymentMean.getField3();

                    if (documentDataProvider.isColombia()) {
                        documentPrinting.printThreeValueRow("", paymentMeanName, paymentMeanAmount, commonLength, commonLength, commonLength + residueLength, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                    }else if (documentDataProvider.existAnyTip()) {
                        documentPrinting.printThreeValueRow(paymentMeanName, paymentMeanTip, paymentMeanAmount, commonLength, commonLength, commonLength + residueLength, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

                    }else{
                        documentPrinting.printThreeValueRow(paymentMeanName, "", paymentMeanAmount, commonLength, commonLength, commonLength + residueLength, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
                    }
                }
            }
        }catch (MalformedLineException e){
            // Errors here are logged and swallowed, so printSubTotal still goes on to the tax
            // breakdown.
            handleMalformedException(e);
        }
    }

    /**
     * Prints a tax table. It has a fixed heading, one row per tax with its tag, base and amount,
     * and optional exemption text under a row. A dashed rule and a totals row using the total
     * literal, total base and total taxes close the table.
     */
    private static void printTaxesDetailExcluded(IDocumentPrinting documentPrinting, DocumentDataProvider documentDataProvider, PrinterManager printerManager) throws MalformedLineException {
        printerManager.addEmptyLine(' ');

        int numCols = printerManager.getTotalNumCols();
        int commonLength = numCols / 3;
        int residueLength = numCols % 3;
        // The heading texts are fixed literals and are not taken from the provider.
        documentPrinting.printThreeValueRow("Taxa %", "Incidencia", "Valor IVA", commonLength, commonLength, commonLength + residueLength, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
        printerManager.addEmptyLine('-');

        for (DataProviderTax tax : documentDataProvider.getTaxes()) {
            String taxReference = tax.getTag();

            String amount = tax.getBase();
            String IVA = tax.getAmount();

            documentPrinting.printThreeValueRow(taxReference, amount, IVA, commonLength, commonLength, commonLength + residueLength, Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);

            // Exemption text is printed when either the code or the reason is non-empty, in the
            // form " code : reason".
            if (!tax.getExemptCode().isEmpty() || !tax.getExemptReason().isEmpty()) {
                String exemptReason = " " + tax.getExemptCode() + " : " + tax.getExemptReason();

                // Text exactly as long as the width skips the loop and is printed whole, the same
                // as the else branch.
                if (exemptReason.length() >= printerManager.getTotalNumCols()) {
                    // Wrap the exemption text at the last space that fits in the line
                    while (exemptReason.length() > printerManager.getTotalNumCols()) {
                        // The loop searches backward from the width for a space. For example, with
                        // 32 columns and a space at index 28, it prints 28 characters. The
                        // remainder keeps the space at its start and is wrapped again if it is
                        // still longer than 32.
                        int index = exemptReason.lastIndexOf(' ', printerManager.getTotalNumCols());
                        // A result of 0 means the only space is the leading one, as with the first
                        // piece or any remainder. The text is then cut hard at the width to make
                        // sure the loop moves forward.
                        if (index <= 0) index = printerManager.getTotalNumCols();
                        printerManager.add(exemptReason.substring(0, index), printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                        exemptReason = exemptReason.substring(index);
                    }

                    // Whatever is left after the loop fits on one line; it is printed unless
                    // nothing remains.
                    if (!exemptReason.isEmpty()) {
                        printerManager.add(exemptReason, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                    }
                } else {
                    printerManager.add(exemptReason, printerManager.getTotalNumCols(), Alignment.LEFT, normalFormat);
                }
            }
        }

        printerManager.addEmptyLine('-');

        String descriptionTaxes = documentDataProvider.getTotalLiteral();
        String taxesAmount = documentDataProvider.getTotalBaseAmount();
        String totalAmountTaxes = documentDataProvider.getTotalTaxesAmount();

        documentPrinting.printThreeValueRow(descriptionTaxes, taxesAmount, totalAmountTaxes, commonLength, commonLength, commonLength + residueLength, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, normalFormat, normalFormat, normalFormat, printerManager);
    }

    /**
     * A malformed row only has its message written to standard output. The caller's remaining rows
     * in that try block are lost, and nothing is rethrown.
     */
    private static void handleMalformedException(MalformedLineException e){
        System.out.println(e.getMessage());
    }
}
