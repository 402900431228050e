/*
 * Draws the item-line section of a printed document onto an Android Canvas, top to bottom. A
 * single vertical cursor, the field py, is advanced by every row helper. draw chooses a
 * left-to-right or right-to-left pass, and each pass walks the data provider's processed lines.
 * For each line it picks a layout from the document kind and provider flags such as isFrance,
 * isMalta, isColombia or useDetailedTaxes. It then adds seller names, discounts, modifiers, serial
 * numbers, charges, service-type labels and fiscal dynamic fields under that line. Every helper
 * shares the inherited condensedTextPaint and sets its size, skew and alignment before drawing.
 * setData must be called before draw, and draw returns the baseline of the last row it drew.
 */
package icg.android.document.print.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.TextUtils;

import icg.android.controls.DrawBitmapHelper;
import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Works as one DocumentPart: the caller passes the y where this section starts and gets back the y
 * where the next part should continue. Nothing is drawn, and the same y comes back, when the
 * provider reports a cash transaction or no lines.
 */
public class DocumentGeneratorDocLines extends DocumentGeneratorBase implements DocumentPart {

    /**
     * Used only to load the return icons from ImageLibrary. Every icon branch first checks that it
     * is not null, so a null context still prints every row but leaves out the return icons.
     */
    private final Context context;
    /**
     * Shared vertical cursor in canvas pixels. The two drawDocLines passes seed it from the draw
     * argument. Row helpers move it down before drawing, usually by LINE_HEIGHT + LINE_MARGIN,
     * because drawText places text on its baseline. The pass copies the final value back for the
     * caller.
     */
    private int py = 0;//current vertical position
    /**
     * Source of every line, flag and preformatted string printed here. draw dereferences it at
     * once, so it must be set through setData before the first draw.
     */
    private DocumentDataProvider dataProvider;

    public DocumentGeneratorDocLines(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference. The provider is read again on every draw, so changing its
     * contents between draws changes the output.
     */
    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int py) {
        if (LanguageUtils.isRightToLeftLanguage())
            return drawDocLinesRightToLeft(canvas, py);
        else
            return drawDocLinesLeftToRight(canvas, py);
    }

    private int drawDocLinesLeftToRight(Canvas canvas, int py) {
        // Cash transactions and documents without lines skip the whole section. The method then
        // returns the caller's py without touching the field.
        if (!dataProvider.isCashTransaction() && dataProvider.hasDocumentLines()) {

            // The parameter shadows the field. From here on every helper reads and writes this.py,
            // and only at the end is the local copied back for the single return.
            this.py = py;

            // At most one country header block is drawn, in this order of priority. Each returns
            // the y just under its underline, and that becomes the cursor the first line row
            // builds on.
            if (dataProvider.isFrance())
                this.py = drawFranceColumnTitles(canvas, this.py);
            else if (dataProvider.isHonduras())
                this.py = drawHondurasColumnTitles(canvas, this.py);
            else if (dataProvider.isMalta())
                this.py = drawMaltaColumnTitles(canvas, this.py);
            else if (dataProvider.isColombia())
                this.py = drawColombiaColumnTitles(canvas, this.py);

            // Read once per pass. Receipt design property 35 switches on the per-line charges and
            // discounts rows drawn by drawChargesDiscounts in every branch that checks this flag.
            boolean printChargesDiscounts = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35);
            // Item number printed by the Colombia layout. It is incremented before the
            // shouldNotPrintLine check, so a hidden line still uses a number. For example, lines
            // A, hidden B and C print as 1 and 3.
            int counter = 0;
            // Becomes true once any printed line in the Colombia, standard or double-line branches
            // has a discount, and never resets. It is read only after the loop, to decide whether
            // France gets a total-of-line-discounts row.
            boolean hasLineDiscount = false;

            for (DataProviderDocLineValue line : dataProvider.getDocumentProcessedLines()) {
                counter++;
                // Lines the provider excludes produce no rows at all, including no fiscal fields.
                // They still advanced counter above.
                if (!dataProvider.shouldNotPrintLine(line)) {
                    // When enabled, the seller name is printed in brackets on its own row above
                    // each line's product row, before any layout choice. So it appears for
                    // transfer, Malta and Colombia lines too.
                    if (dataProvider.printDocLineSellerName()) {
                        this.py += LINE_HEIGHT + LINE_MARGIN;
                        condensedTextPaint.setTextSize(getTextSize(30));
                        condensedTextPaint.setTextSkewX(0);
                        condensedTextPaint.setTextAlign(Align.LEFT);
                        canvas.drawText("[ " + line.getSellerName() + " ]", MARGIN, this.py, condensedTextPaint);
                    }

                    // Document kind 19, and kinds 20 or 21, use the quantity-only layout when
                    // prices are not shown. These helpers write the field and also return it, so
                    // the assignment changes nothing. The same kinds with prices shown fall
                    // through to the priced layouts below.
                    if ((dataProvider.getDocument().getDocumentKind() == 19) && (!dataProvider.showPrice())) {
                        this.py = drawLineTransfer(canvas, line);
                    } else if (((dataProvider.getDocument().getDocumentKind() == 20) || (dataProvider.getDocument().getDocumentKind() == 21)) && (!dataProvider.showPrice())) {
                        this.py = drawLineInventory(canvas, line);
                    } else { // Default

                        // Malta's columned layout already draws modifiers and the aggregate
                        // discount. None of the generic extras below (serials, charges, service
                        // labels) are added for it.
                        if (dataProvider.isMalta()) {

                            this.py = drawLineMalta(canvas, dataProvider, line);

                        } else if(dataProvider.isColombia()){

                            // Colombia uses two sources. The display value decides whether there
                            // is a discount, and the DocumentLine with the same number supplies
                            // net, base and discount amounts. When no DocumentLine matches,
                            // nothing is drawn for this line.
                            boolean hasDiscount = line.getLineDiscountDouble() != 0;
                            hasLineDiscount = hasDiscount || hasLineDiscount;

                            DocumentLine documentLine = dataProvider.getDocument().getLines().getLineByNumber(line.lineNumber);
                            if (documentLine != null){

                                // drawLineColombia draws the item, its modifiers (recursively)
                                // and, when property 35 is set, its charges and discounts. It is
                                // called as a top-level line, with no parent.
                                drawLineColombia(canvas, line, false, counter, null, documentLine, dataProvider.getDocument());

                                // A discount row is added only when prices show and mix-and-match
                                // is off. A line with modifiers gets the aggregate discount, and
                                // only when its amount string is non-empty. A line without
                                // modifiers gets the plain line discount.
                                if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied)
                                    if(line.hasModifiers())
                                    {
                                        if(!line.getLineDiscountAmount().isEmpty())
                                            drawAggregateDiscount(canvas, line);
                                    }
                                    else
                                        drawLineDiscount(canvas, line);
                            }

                        } else if (!dataProvider.isPrintWithDoubleLine() && !dataProvider.isGreece()) {

                            // Standard branch for configurations that are neither double-line nor
                            // Greece. Here a discount is detected from the numeric value only,
                            // while the double-line branch also accepts a non-empty real-discount
                            // string.
                            double productUnits = line.getProductUnitsDouble();
                            boolean hasDiscount = line.getLineDiscountDouble() != 0;
                            hasLineDiscount = hasDiscount || hasLineDiscount;

                            // Portuguese menu lines have their own block that prints components,
                            // discount and separators. The simple/double choice and the discount
                            // row below are skipped for them, but the extras further down still
                            // apply.
                            if (dataProvider.isPortugal() && line.isMenu) {
                                drawMenuPortugal(canvas, dataProvider, line);
                            } else {
                                // A single row is used only for exactly one unit (unless
                                // documentTypeId is 5) or exactly minus one unit, with no
                                // discount, no detailed taxes and not Honduras. For example, 1
                                // unit at 2.50 prints "Name ... 2.50" on one row. 2 units, or 1
                                // unit with a 10% discount, takes the two-row path. The check
                                // compares doubles, so 1.0 qualifies and 0.999 does not.
                                if ( ((productUnits == 1 && dataProvider.getDocument().getHeader().documentTypeId != 5) || (productUnits == -1)) && !hasDiscount && !dataProvider.useDetailedTaxes && !dataProvider.isHonduras()) {

                                    // Retail licences that print references get the variant that
                                    // adds a reference row under the name.
                                    if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense())
                                        drawMexicoRetailLineSimple(canvas, line);
                                    else if (dataProvider.useDetailedTaxes)
                                        drawFranceLineSimple(canvas, line);
                                    else
                                        drawLineSimple(canvas, line);

                                } else {

                                    // Two-row layouts each print a name row and then a
                                    // units-times-price row with the amount on the right. The
                                    // detailed-taxes variant also reserves a tax-id column.
                                    if (dataProvider.printReference() && dataProvider.getConfiguration().isRetailLicense())
                                        drawMexicoRetailLineDouble(canvas, line);
                                    else if (dataProvider.useDetailedTaxes)
                                        drawLineDoubleWithDetailedTaxes(canvas, line);
                                    else
                                        drawLineDouble(canvas, line);

                                    // The plain discount row needs visible prices, no
                                    // mix-and-match and no modifiers. With modifiers, the
                                    // aggregate discount is drawn after them instead, so the
                                    // discount sits below the whole group.
                                    if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !line.hasModifiers())
                                        drawLineDiscount(canvas, line);
                                }

                                // Measure details are printed only with a distribution licence and
                                // a non-empty measure string. The null check comes first, so
                                // drawMeasure never receives null.
                                if (dataProvider.getConfiguration().isDistributionLicense() && line.measureInfo != null && !line.measureInfo.isEmpty())
                                    drawMeasure(canvas, line);

                                // Serial and batch rows go under the product (and discount) rows
                                // and before modifiers.
                                if (line.hasSerialNumbers())
                                    drawSerialNumbers(canvas, line);

                                // Draws a bracketed reason row only for shrinkage documents whose
                                // line carries a reason. Otherwise it draws nothing.
                                drawShrinkageReasonName(canvas, line);

                                // Modifiers are drawn before the aggregate discount so that the
                                // discount lands under the last modifier, nested levels included.
                                if (line.hasModifiers()) {
                                    drawModifiers(canvas, line);
                                    if (!line.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice())
                                        drawAggregateDiscount(canvas, line);
                                }

                                // Charges and discounts come after modifiers and their aggregate
                                // discount. Property 35 must be on and the line must carry some.
                                if (printChargesDiscounts && line.hasChargesDiscounts())
                                    drawChargesDiscounts(canvas, line);


                                // Service-type labels are printed per line only when the provider
                                // reports that lines differ in service type. The first match wins:
                                // omnichannel description, then drive-through, then take-away.
                                // Each label is indented by two spaces.
                                if (!dataProvider.linesHaveSameServiceType())
                                    if (line.isOmnichannel() && !line.getOmnichannelDescription().isEmpty()) {
                                        condensedTextPaint.setTextAlign(Align.LEFT);
                                        this.py += LINE_HEIGHT + LINE_MARGIN;
                                        canvas.drawText("  " + line.getOmnichannelDescription(), MARGIN, this.py, condensedTextPaint);
                                    } else if (line.IsDriveThrough()) {
                                        condensedTextPaint.setTextAlign(Align.LEFT);
                                        this.py += LINE_HEIGHT + LINE_MARGIN;
                                        canvas.drawText("  " + MsgCloud.getLocalizedMessage("DriveThrough", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), MARGIN, this.py, condensedTextPaint);
                                    } else if (line.isTakeAway()) {
                                        condensedTextPaint.setTextAlign(Align.LEFT);
                                        this.py += LINE_HEIGHT + LINE_MARGIN;
                                        canvas.drawText("  " + MsgCloud.getLocalizedMessage("TakeAway", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), MARGIN, this.py, condensedTextPaint);
                                    }
                            }

                            // France also prints the line discount in exactly the cases the block
                            // above suppresses it: hidden prices, mix-and-match or modifiers. The
                            // two conditions exclude each other, so a French discount row is never
                            // printed twice.
                            if (dataProvider.isFrance() && hasDiscount && (dataProvider.mustHidePrice() || dataProvider.isMixAndMatchApplied || line.hasModifiers()))
                                drawLineDiscount(canvas, line);
                        } else {
                            // Double-line and Greece configurations count a line as discounted
                            // when either the numeric discount is non-zero or a real-discount
                            // string is present.
                            boolean hasDiscount = line.getLineDiscountDouble() != 0 || !line.getLineRealDiscount().isEmpty();

                            hasLineDiscount = hasDiscount || hasLineDiscount;

                            if (dataProvider.isGreece())
                                drawGreeceLineDouble(canvas, line);
                            else
                                drawRetailLineDouble(canvas, line);

                            // Here only modifiers suppress the plain discount row. Mix-and-match
                            // does not, unlike the standard branch.
                            if (hasDiscount && !dataProvider.mustHidePrice() && !line.hasModifiers())
                                drawLineDiscount(canvas, line);

                            if (line.hasSerialNumbers())
                                drawSerialNumbers(canvas, line);

                            // Modifiers and then their aggregate discount, in the same order as
                            // the standard branch, so the discount closes the group.
                            if (line.hasModifiers()) {
                                drawModifiers(canvas, line);

                                if (!line.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice())
                                    drawAggregateDiscount(canvas, line);
                            }

                            if (printChargesDiscounts && line.hasChargesDiscounts())
                                drawChargesDiscounts(canvas, line);
                        }
                    }

                    // With a fiscal printer, the printable dynamic fields of the line, then of
                    // each of its taxes, are listed as "label: value" rows. This runs after every
                    // layout branch, transfer and Malta included. drawMultilineTextLine returns
                    // the height it used, and that is added to the cursor.
                    if (dataProvider.isUsingFiscalPrinter) {
                        condensedTextPaint.setTextAlign(Paint.Align.LEFT);

                        for (DynamicTable dynamicTable : line.dynamicLineTables) {
                            List<DynamicField> fields = dynamicTable.getAvailableFields();
                            if (!fields.isEmpty()) {
                                for (DynamicField field : fields) {
                                    // A field prints only when its text is non-null, non-empty and
                                    // flagged mustPrint. The null test comes first, so equals("")
                                    // is never called on null.
                                    if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                        this.py = this.py + drawMultilineTextLine(field.getLabel() + ": " + field.getValueText().toString(), MARGIN, this.py, LINE_HEIGHT, condensedTextPaint, canvas);
                                    }
                                }
                            }
                        }

                        // Tax-level fields follow all line-level fields. The alignment is reset on
                        // every tax because drawMultilineTextLine may leave the paint changed.
                        for (DocumentLineTax tax : line.getTaxes()) {
                            condensedTextPaint.setTextAlign(Paint.Align.LEFT);

                            for (DynamicTable dynamicTable : tax.docLineTaxesFiscal) {
                                List<DynamicField> fields = dynamicTable.getAvailableFields();
                                if (!fields.isEmpty()) {
                                    for (DynamicField field : fields) {
                                        if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                            this.py = this.py + drawMultilineTextLine(field.getLabel() + ": " + field.getValueText().toString(), MARGIN, this.py, LINE_HEIGHT, condensedTextPaint, canvas);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Honduras appends the document discount and the products count once, after the
            // lines.
            if (dataProvider.isHonduras()) {
                // drawDiscount takes the cursor after an extra LINE_HEIGHT gap and returns the
                // baseline of the discount row.
                if (dataProvider.hasDiscount()) {
                    this.py += LINE_HEIGHT;
                    this.py = drawDiscount(canvas, MARGIN, this.py);
                }

                // The products count row follows the optional discount, left aligned at size 30,
                // and is printed even when there is no discount.
                this.py += LINE_HEIGHT + LINE_MARGIN;
                condensedTextPaint.setTextSize(getTextSize(30));
                condensedTextPaint.setTextAlign(Align.LEFT);
                canvas.drawText(dataProvider.getProductsCount(), MARGIN, this.py, condensedTextPaint);
            }

            // France only: when any printed line had a discount, a rule and a total of line
            // discounts close the section.
            if (dataProvider.isFrance() && hasLineDiscount)
                this.py = printTotalLineDiscountsFrance(canvas, this.py, dataProvider);

            // The result goes back into the parameter, so one return serves both the printed case
            // and the empty case.
            py = this.py;
        }

        return py;
    }

    /**
     * Writes the field py, not a parameter. The 32-pixel scaled indent matches the one used by
     * discount and serial rows, so the reason lines up under them.
     */
    private void drawShrinkageReasonName(Canvas canvas, DataProviderDocLineValue line) {
        if (dataProvider.isShrinkage() && !line.getShrinkageReasonName().isEmpty()) {
            py += LINE_HEIGHT + LINE_MARGIN;
            condensedTextPaint.setTextSize(getTextSize(30));
            condensedTextPaint.setTextSkewX(0);
            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText("[ " + line.getShrinkageReasonName() + " ]", MARGIN + DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);
        }
    }

    /**
     * Mirror of the left-to-right pass. Start-side text is anchored right at canvas.getWidth() -
     * MARGIN and amounts left at MARGIN. It has no country headers, no Colombia, Malta, Portugal
     * or Greece branches, no counter and no France or Honduras footer, and the double-line check
     * comes first.
     */
    private int drawDocLinesRightToLeft(Canvas canvas, int py) {
        if (!dataProvider.isCashTransaction() && dataProvider.hasDocumentLines()) {

            this.py = py;

            boolean printChargesDiscounts = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35);

            for (DataProviderDocLineValue line : dataProvider.getDocumentProcessedLines()) {

                if (dataProvider.shouldNotPrintLine(line))
                    continue;

                // The seller name is right aligned at the right margin, mirroring the
                // left-to-right layout.
                if (dataProvider.printDocLineSellerName()) {
                    this.py += LINE_HEIGHT + LINE_MARGIN;
                    condensedTextPaint.setTextSize(getTextSize(30));
                    condensedTextPaint.setTextSkewX(0);

                    condensedTextPaint.setTextAlign(Align.RIGHT);
                    canvas.drawText("[ " + line.getSellerName() + " ]", canvas.getWidth() - MARGIN, this.py, condensedTextPaint);
                }


                if ((dataProvider.getDocument().getDocumentKind() == 19) && (!dataProvider.showPrice())) {
                    this.py = drawLineTransfer(canvas, line);
                } else if (((dataProvider.getDocument().getDocumentKind() == 20) || (dataProvider.getDocument().getDocumentKind() == 21)) && !dataProvider.showPrice()) {
                    this.py = drawLineInventory(canvas, line);
                } else { // Default
                    // Double-line configuration: a discount row follows whenever prices show, even
                    // for lines with modifiers. The aggregate discount may then also follow the
                    // modifiers.
                    if (dataProvider.isPrintWithDoubleLine()) {

                        boolean hasDiscount = line.getLineDiscountDouble() != 0 || !line.getLineRealDiscount().isEmpty();

                        drawRetailLineDouble(canvas, line);

                        if (hasDiscount && !dataProvider.mustHidePrice())
                            drawLineDiscount(canvas, line);

                        if (line.hasModifiers()) {
                            drawModifiers(canvas, line);
                            if (!line.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice())
                                drawAggregateDiscount(canvas, line);
                        }

                        if (printChargesDiscounts && line.hasChargesDiscounts())
                            drawChargesDiscounts(canvas, line);

                    } else {

                        double productUnits = line.getProductUnitsDouble();
                        boolean hasDiscount = line.getLineDiscountDouble() != 0;

                        // Same single-row test as the left-to-right pass, without the Honduras
                        // exclusion. Detailed taxes go to the detailed layout, which gets no
                        // separate discount row here. Only the plain double row may add one.
                        if (((productUnits == 1 && dataProvider.getDocument().getHeader().documentTypeId != 5) || productUnits == -1) && !hasDiscount && !dataProvider.useDetailedTaxes)
                            drawLineSimple(canvas, line);
                        else if (dataProvider.useDetailedTaxes)
                            drawLineDoubleWithDetailedTaxes(canvas, line);
                        else {
                            drawLineDouble(canvas, line);

                            if (hasDiscount && !dataProvider.mustHidePrice() && !dataProvider.isMixAndMatchApplied && !line.hasModifiers())
                                drawLineDiscount(canvas, line);
                        }

                        if (line.hasSerialNumbers())
                            drawSerialNumbers(canvas, line);

                        if (line.hasModifiers()) {
                            drawModifiers(canvas, line);
                            if (!line.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice())
                                drawAggregateDiscount(canvas, line);
                        }

                        if (printChargesDiscounts && line.hasChargesDiscounts())
                            drawChargesDiscounts(canvas, line);

                        // Service labels are right aligned with a two-space prefix. The same
                        // priority as the left-to-right pass applies: omnichannel, then
                        // drive-through, then take-away.
                        if (!dataProvider.linesHaveSameServiceType())
                            if (line.isOmnichannel() && !line.getOmnichannelDescription().isEmpty()) {
                                condensedTextPaint.setTextAlign(Align.RIGHT);
                                this.py += LINE_HEIGHT + LINE_MARGIN;
                                canvas.drawText("  " + line.getOmnichannelDescription(), canvas.getWidth() - MARGIN, this.py, condensedTextPaint);
                            } else if (line.IsDriveThrough()) {
                                condensedTextPaint.setTextAlign(Align.RIGHT);
                                this.py += LINE_HEIGHT + LINE_MARGIN;
                                canvas.drawText("  " + MsgCloud.getLocalizedMessage("DriveThrough", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), canvas.getWidth() - MARGIN, this.py, condensedTextPaint);
                            } else if (line.isTakeAway()) {
                                condensedTextPaint.setTextAlign(Align.RIGHT);
                                this.py += LINE_HEIGHT + LINE_MARGIN;
                                canvas.drawText("  " + MsgCloud.getLocalizedMessage("TakeAway", dataProvider.getDocumentLanguageId(), dataProvider.getCountryIsoCode()), canvas.getWidth() - MARGIN, this.py, condensedTextPaint);
                            }
                    }
                }

                // Same fiscal listing as the left-to-right pass, right aligned, with the x passed
                // as the right edge.
                if (dataProvider.isUsingFiscalPrinter) {
                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

                    for (DynamicTable dynamicTable : line.dynamicLineTables) {
                        List<DynamicField> fields = dynamicTable.getAvailableFields();
                        if (!fields.isEmpty()) {
                            for (DynamicField field : fields) {
                                if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                    this.py = this.py + drawMultilineTextLine(field.getLabel() + ": " + field.getValueText().toString(), canvas.getWidth() - MARGIN, this.py, LINE_HEIGHT, condensedTextPaint, canvas);
                                }
                            }
                        }
                    }

                    for (DocumentLineTax tax : line.getTaxes()) {
                        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

                        for (DynamicTable dynamicTable : tax.docLineTaxesFiscal) {
                            List<DynamicField> fields = dynamicTable.getAvailableFields();
                            if (!fields.isEmpty()) {
                                for (DynamicField field : fields) {
                                    if (field.getValueText() != null && field.mustPrint() && !field.getValueText().equals("")) {
                                        this.py = this.py + drawMultilineTextLine(field.getLabel() + ": " + field.getValueText().toString(), canvas.getWidth() - MARGIN, this.py, LINE_HEIGHT, condensedTextPaint, canvas);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            py = this.py;
        }

        return py;
    }

    /**
     * The parameter py shadows the field. The new baseline is returned without writing the field,
     * and the caller assigns it. The row step uses the measured height of literal plus amount
     * rather than LINE_HEIGHT, so this row can sit tighter than a normal line.
     */
    private int drawDiscount(Canvas canvas, int x, int py) {
        String discountLiteral = dataProvider.getDiscountLiteral();
        String discountAmount = dataProvider.getDiscountAmount();

        condensedTextPaint.setTextSize(getTextSize(30));

        // Text bounds are measured at size 30 after the size is set, so the step below matches the
        // printed text.
        condensedTextPaint.getTextBounds(discountLiteral + discountAmount, 0, discountLiteral.length() + discountAmount.length(), textBounds);
        py += (textBounds.height() + LINE_MARGIN);

        condensedTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText(discountLiteral, x, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        // The literal starts at the given x, while the amount is always pinned to the right margin
        // whatever x is.
        canvas.drawText(discountAmount, canvas.getWidth() - MARGIN, py, condensedTextPaint);

        return py;
    }

    /**
     * France headers: "DESC" on the left and a total header on the right. The header reads TTC for
     * tax-included non-invoices and HT otherwise. On a closed document the total header moves left
     * by TAX_MARGIN and a "T" header takes the rightmost column, matching drawFranceLineSimple,
     * which prints the tax id there.
     */
    private int drawFranceColumnTitles(Canvas canvas, int py) {
        String literal = "DESC";

        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);

        titleTextPaint.getTextBounds(literal, 0, 4, textBounds);
        py += (LINE_HEIGHT + LINE_MARGIN);
        condensedTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText(literal, MARGIN, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);

        if (dataProvider.isTaxIncluded() && !dataProvider.isInvoice())
            canvas.drawText("TOT TTC", canvas.getWidth() - MARGIN - (dataProvider.isDocumentClosed() ? TAX_MARGIN : 0), py, condensedTextPaint);
        else
            canvas.drawText("TOT HT", canvas.getWidth() - MARGIN - (dataProvider.isDocumentClosed() ? TAX_MARGIN : 0), py, condensedTextPaint);

        if (dataProvider.isDocumentClosed())
            canvas.drawText("T", canvas.getWidth() - MARGIN, py, condensedTextPaint);

        // Underline sequence shared by every header block: move down by the stroke width plus
        // LINE_MARGIN, draw the rule, then add another LINE_MARGIN. For example, with stroke 2 and
        // LINE_MARGIN 4, headers sit on y, the rule on y+6, and y+10 is returned, so the first
        // row's step starts clear of the rule.
        py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, py, (canvas.getWidth() - MARGIN), py, linePaint);
        py += LINE_MARGIN;

        return py;
    }

    /**
     * Fixed Spanish headers: units and description on the left, amount on the right, at size 30.
     */
    private int drawHondurasColumnTitles(Canvas canvas, int py) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText("UDS  DESCRIPCIÓN", MARGIN, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText("IMPORTE", canvas.getWidth() - MARGIN, py, condensedTextPaint);

        py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, py, (canvas.getWidth() - MARGIN), py, linePaint);
        py += LINE_MARGIN;

        return py;
    }

    /**
     * Malta column widths, repeated exactly in drawLineMalta so headers sit over the values.
     * Description takes what is left. For example, on a 576-wide canvas with MARGIN 10 and
     * unscaled widths: 576 - 10 - 70 - 100 - 110 - 40 - 10 = 236.
     */
    private int drawMaltaColumnTitles(Canvas canvas, int py) {
        int qtyWidth = DocumentGeneratorHelper.getScaled(70);
        int priceWidth = DocumentGeneratorHelper.getScaled(100);
        int totalWidth = DocumentGeneratorHelper.getScaled(110);
        int taxWidth = DocumentGeneratorHelper.getScaled(40);
        int descriptionWidth = canvas.getWidth() - MARGIN - qtyWidth - priceWidth - totalWidth - taxWidth - MARGIN;

        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);

        int left = MARGIN;
        py += (LINE_HEIGHT + LINE_MARGIN);
        condensedTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText(MsgCloud.getMessage("Qty", dataProvider.getDocumentLanguageId()), left, py, condensedTextPaint);
        left += qtyWidth;
        canvas.drawText(MsgCloud.getMessage("Description", dataProvider.getDocumentLanguageId()), left, py, condensedTextPaint);

        // Price and amount headers are right aligned at the right edges of their columns: price at
        // MARGIN + qty + description + price, and amount one totalWidth further. The tax column
        // after them has no header.
        left += descriptionWidth + priceWidth;

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(MsgCloud.getMessage("Price", dataProvider.getDocumentLanguageId()), left, py, condensedTextPaint);

        left += totalWidth;
        canvas.drawText(MsgCloud.getMessage("Amount", dataProvider.getDocumentLanguageId()), left, py, condensedTextPaint);

        py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, py, (canvas.getWidth() - MARGIN), py, linePaint);
        py += LINE_MARGIN;

        return py;
    }

    /**
     * Two-row Colombia header at size 27. It uses the same scaled offsets as drawLineColombia
     * (description at 220, unit of measure at 240, tax 45 further), so each heading sits over its
     * value.
     */
    private int drawColombiaColumnTitles(Canvas canvas, int py) {
        condensedTextPaint.setTextSize(getTextSize(27));

        int tax = DocumentGeneratorHelper.getScaled(45);
        int um = DocumentGeneratorHelper.getScaled(240);
        int description = DocumentGeneratorHelper.getScaled(220);

        py += (LINE_HEIGHT + LINE_MARGIN);
        int left = MARGIN;
        condensedTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText("Ít REF/BARRAS", left, py, condensedTextPaint);
        canvas.drawText("DESCRIPCIÓN", left + description, py, condensedTextPaint);
        // The second header row steps by LINE_HEIGHT only, with no LINE_MARGIN, just as the item's
        // second row does in drawLineColombia.
        py += LINE_HEIGHT;
        canvas.drawText("Uds x Valor/Uds", left, py, condensedTextPaint);
        left += um;
        canvas.drawText("UM", left, py, condensedTextPaint);
        canvas.drawText("%IMP", left + tax, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText("VALOR", canvas.getWidth() - MARGIN, py, condensedTextPaint);

        py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, py, (canvas.getWidth() - MARGIN), py, linePaint);

        py += LINE_MARGIN;

        return py;
    }

    /**
     * Direction dispatcher, like the other draw* dispatchers: the choice is made per row from the
     * current language, and both variants advance the field py.
     */
    private void drawLineSimple(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawLineSimpleRightToLeft(canvas, line);
        else
            drawLineSimpleLeftToRight(canvas, line);
    }

    private void drawLineSimpleLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);
        String lineTotal = "";

        double productUnits = line.getProductUnitsDouble();

        // A "-1x " prefix marks a single negative unit only when nothing is flagged as returned.
        // Returned lines show an icon instead.
        if (line.getReturnedUnits().isEmpty()) {
            if (productUnits == -1) {
                name = "-1x " + name;
            }
        }

        // Names longer than 30 characters become their first 28 characters plus "..", so the
        // result is exactly 30. For example, a 35-character name prints as 28 characters and "..".
        String ellipsizedName = (name.length() > 30 ? name.substring(0, 28) + ".." : name);

        // The amount stays blank for hidden prices, comment lines and timeBillingType 2, so such
        // rows show only the name.
        if (!hideLinePrice && !line.isComment && line.timeBillingType != 2)
            lineTotal = line.getLineAmount();

        // The Belgian letter is appended even when the amount is blank, so it can print alone at
        // the right.
        if (dataProvider.isBelgium())
            lineTotal += line.getLetterForBelgium();

        condensedTextPaint.getTextBounds(ellipsizedName + lineTotal, 0, ellipsizedName.length() + lineTotal.length(), textBounds);

        int X = 0;

        py += (LINE_HEIGHT + LINE_MARGIN);

        // Return icon: ico_return_3 when returned units differ from the line's units, ico_return_2
        // when they match. The bitmap's bottom sits on the text baseline, and the name shifts
        // right by the bitmap width plus LINE_MARGIN.
        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (!line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            int returnY = py - bitmap.getHeight();
            DrawBitmapHelper.drawBitmap(canvas, bitmap, MARGIN, returnY, null);

            X = bitmap.getWidth() + LINE_MARGIN;
        }

        canvas.drawText(ellipsizedName, MARGIN + X, py, condensedTextPaint);

        // The translation helper moves py down a row. Because the amount is drawn afterwards, it
        // shares the translation's row when a translation is printed.
        if (dataProvider.mustPrintLineTranslation(line))
            drawLineTranslation(canvas, line);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
    }

    private void drawLineSimpleRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.RIGHT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);
        String lineTotal = "";

        double productUnits = line.getProductUnitsDouble();

        if (line.getReturnedUnits().isEmpty()) {
            if (productUnits == -1) {
                // U+202E (right-to-left override) before the prefix and U+202A (left-to-right
                // embedding) before the name set the bidi direction of each part, so "-1x " and a
                // left-to-right name keep their order in right-to-left text.
                name = "\u202e-1x \u202a" + name;
            }
        }

        String ellipsizedName = (name.length() > 30 ? name.substring(0, 28) + ".." : name);

        if (!hideLinePrice && !line.isComment && line.timeBillingType != 2)
            lineTotal = line.getLineAmount();

        condensedTextPaint.getTextBounds(ellipsizedName + lineTotal, 0, ellipsizedName.length() + lineTotal.length(), textBounds);

        int X = 0;
        py += (LINE_HEIGHT + LINE_MARGIN);

        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (!line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            // The icon's right edge sits at the right margin, and the name ends that far in from
            // it.
            int returnX = canvas.getWidth() - MARGIN - bitmap.getWidth();
            int returnY = py - bitmap.getHeight();
            DrawBitmapHelper.drawBitmap(canvas, bitmap, returnX, returnY, null);

            X = bitmap.getWidth() + LINE_MARGIN;
        }

        canvas.drawText(ellipsizedName, canvas.getWidth() - MARGIN - X, py, condensedTextPaint);

        if (dataProvider.mustPrintLineTranslation(line))
            drawLineTranslation(canvas, line);

        condensedTextPaint.setTextAlign(Align.LEFT);
        // The amount is anchored at the left margin, the mirror of the right-aligned total in the
        // left-to-right version.
        canvas.drawText(lineTotal, MARGIN, py, condensedTextPaint);
    }

    /**
     * Colombia row pair, called recursively for modifiers. A top-level call prints a reference row
     * with the wrapped description, then a units row with measure, tax percentage and gross
     * amount. A modifier call (isModifier true, with parentLine and the matching DocumentLine)
     * prints an indented name and a units row whose figures are recomputed from the DocumentLine's
     * BigDecimal amounts.
     */
    private void drawLineColombia(Canvas canvas, DataProviderDocLineValue line, boolean isModifier, int counter,
                                  DataProviderDocLineValue parentLine, DocumentLine documentLine, Document document) {
        condensedTextPaint.setTextSize(getTextSize(27));

        int tax = DocumentGeneratorHelper.getScaled(45);
        int um = DocumentGeneratorHelper.getScaled(240);
        int description = DocumentGeneratorHelper.getScaled(220);

        // "0.#" shows at most one decimal. For example, 19.0 prints as "19" and 8.5 as "8.5".
        DecimalFormat decimalFormat = new DecimalFormat("0.#");

        String name = "";
        String reference = "";
        String lineTotal = "";

        String unitsPrice = "";
        String taxString = "";

        // Menus whose taxes are broken down, by configuration or because the header's channelId is
        // above 0, print no tax percentage on their own row.
        boolean mustInsertMenuTaxes = line.isMenu &&
                (dataProvider.getConfiguration().mustBreakDownMenuTaxes() || dataProvider.getDocument().getHeader().channelId > 0);

        if (!isModifier){
            // Top-level lines take "units x price" and the gross amount straight from the display
            // value. With hidden prices only the units remain.
            unitsPrice = line.getProductUnits() + (dataProvider.mustHidePrice() ? "" : " x " + line.getProductPrice());

            if(!line.isComment && !dataProvider.mustHidePrice())
                lineTotal = line.getLineBrutAmount();

        } else if(document.getHeader().isTaxIncluded) {

            // For modifiers on tax-included documents the amount is rebuilt as (net + discount
            // with taxes) × modifier units, truncated to whole units. For example, net 1200.50
            // plus discount 99.50 gives 1300.00, times 2 units is 2600.00, printed "$2600".
            if(!line.isComment && !dataProvider.mustHidePrice()){
                lineTotal = "$" + documentLine.getNetAmount().add(documentLine.getDiscountAmountWithTaxes())
                                    .multiply(BigDecimal.valueOf(line.getProductUnitsDouble())).setScale(0, RoundingMode.DOWN);
            }

        } else if (!line.isComment && !dataProvider.mustHidePrice()){
            // Otherwise the base amount plus the discount without taxes goes through the same
            // multiplication and truncation. For example, 1000.75 + 0 at 1 unit prints "$1000".
            lineTotal = "$" + documentLine.getBaseAmount().add(documentLine.getDiscountAmount())
                    .multiply(BigDecimal.valueOf(line.getProductUnitsDouble())).setScale(0, RoundingMode.DOWN);
        }

        if(isModifier){

            // A modifier's unit text is built only for non-comment modifiers that have a price
            // string or whose prices are shown. Otherwise it stays empty.
            if(!line.isComment && (!line.getProductPrice().isEmpty() || !dataProvider.mustHidePrice())){

                if(line.getProductPrice().isEmpty()) {

                    // An empty price string with non-zero units builds the text from units and
                    // DocumentLine.getPrice(). Zero-unit modifiers instead show "1 x " plus the
                    // line amount with its first character removed.
                    if(line.getProductUnitsDouble() != 0) {

                        // The parent units come first when they are not 1. The modifier units
                        // follow when they are not 1 or when nothing has been written yet. For
                        // example, parent 1 and modifier 1 give "1 x ", while parent 2 and
                        // modifier 1 give "2 x ".
                        unitsPrice = parentLine.getProductUnitsDouble() != 1 ? parentLine.getProductUnits() + " x " : "";

                        unitsPrice += line.getProductUnitsDouble() != 1 || unitsPrice.isEmpty() ? line.getProductUnits() + " x " : "";

                        // A parent with 1 or 0 units shows the truncated price as is, so the
                        // division below never divides by zero. Otherwise the price is split per
                        // parent unit. For example, 3000 over 2 units gives "2 x $1500", and 800.9
                        // over 1 unit gives "1 x $800".
                        if(parentLine.getProductUnitsDouble() == 1 || parentLine.getProductUnitsDouble() == 0)
                            unitsPrice += "$" + documentLine.getPrice().setScale(0, RoundingMode.DOWN);
                        else
                            unitsPrice += "$" + documentLine.getPrice().divide(BigDecimal.valueOf(parentLine.getProductUnitsDouble()), 0, RoundingMode.HALF_UP)
                                                         .setScale(0, RoundingMode.DOWN);
                    }
                    else
                        unitsPrice = "1 x " + line.getLineAmount().substring(1);

                } else
                    unitsPrice = line.getProductUnits() + (dataProvider.mustHidePrice() ? "" : " x " + line.getProductPrice());
            }
        }

        // Modifier rows are indented by a scaled 20 pixels. Top-level rows start at the margin.
        int product = 0;

        if (isModifier)
            product = DocumentGeneratorHelper.getScaled(20);

        // Runs of whitespace collapse to one space before wrapping. The reference text is the
        // counter (blank for modifiers), three spaces, then the product reference (blank for
        // comments). For example, counter 3 and reference "AB  12" give "3   AB 12".
        name = dataProvider.getProductName(line).trim().replaceAll("\\s+", " ");
        reference = (!isModifier ? counter : "") + "   " + (line.isComment ? "" : line.getProductReference(true).trim().replaceAll("\\s+", " "));
        // A percentage of -1.0 means none, so the tax column stays blank, as it does for comments
        // and for menus whose taxes are broken down.
        if (!line.isComment && !mustInsertMenuTaxes 
                && line.getLineTaxPercentage() != -1.0) {
            taxString = decimalFormat.format(line.getLineTaxPercentage());
        }
        // The measuring initials fill the UM column under the header of the same name. Comments
        // leave it blank.
        String measure = line.isComment ? "" : line.getMeasuringInitials();

        int left = MARGIN;
        condensedTextPaint.setTextAlign(Align.LEFT);
        // This row steps by LINE_HEIGHT only, with no LINE_MARGIN, so Colombia items are packed
        // tighter than the other layouts.
        py += LINE_HEIGHT;

        if (!isModifier){
            canvas.drawText(reference, left, py, condensedTextPaint); // print reference or counter

            // The description wraps from the 220 column, and later rows start back at the left
            // edge. The returned height counts only the rows above the last one, so adding
            // LINE_HEIGHT puts the units row just below the description. For example, a two-row
            // description adds 2 × LINE_HEIGHT.
            int descHeight = drawTextWrapped(name, left, py, left + description, canvas.getWidth(), condensedTextPaint, canvas);
            py += descHeight + LINE_HEIGHT;
        }
        else{
            canvas.drawText(name, left + product, py, condensedTextPaint);
            py += LINE_HEIGHT;
        }

        boolean isReferenceTelecOperator = dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(42);
        // Receipt design property 42 skips the units row only for modifiers whose line amount is
        // empty. Top-level lines and priced modifiers always get it.
        if(!isReferenceTelecOperator || !isModifier || !line.getLineAmount().isEmpty()){
                canvas.drawText(unitsPrice, left + product, py, condensedTextPaint);
                left = left + um;
                canvas.drawText(measure, left, py, condensedTextPaint);
                canvas.drawText(taxString, left + tax, py, condensedTextPaint);

                // From here the paint stays right aligned. The recursive modifier calls reset it
                // to LEFT before drawing.
                condensedTextPaint.setTextAlign(Align.RIGHT);

                canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
        }

        if(line.hasModifiers()){

            int count = 0;

            // Display modifiers are paired with the DocumentLine's modifiers by position. Both
            // lists must be in the same order, and the document list must be at least as long, or
            // get(count) fails.
            for(DataProviderDocLineValue modifierLine: line.getModifiers()){
                DocumentLine documentModifierLine = documentLine.getModifiers().get(count);

                // A modifier with no tax percentage of its own takes the parent's. This writes
                // into the modifier's value object, so later reads of it see the inherited
                // percentage.
                if(modifierLine.getLineTaxPercentage() == -1.0) {
                    modifierLine.setLineTaxPercentage(line.getLineTaxPercentage());
                }
                drawLineColombia(canvas, modifierLine, true, 0, line, documentModifierLine, dataProvider.getDocument());
                count++;
            }

        }

        // Charges and discounts come after the modifiers. The main loop's Colombia branch does not
        // draw them again.
        if (dataProvider.getConfiguration().getShopReceiptDesign().hasProperty(35) && line.hasChargesDiscounts())
            drawChargesDiscounts(canvas, line);
    }

    /**
     * Wraps text one character at a time and draws each row at top plus the height used so far.
     * The first row starts at start and the rest at left, each limited to end minus MARGIN. It
     * returns the height of all rows before the last, so 0 for null, empty or single-row text.
     */
    protected int drawTextWrapped(String text, int left, int top, int start, int end, Paint paint, Canvas canvas) {
        if(text == null || text.isEmpty())
            return 0;

        int maxHeight = LINE_HEIGHT;
        int currentHeight = 0;
        StringBuilder line = new StringBuilder();

        int i = 0;
        // the first line starts at "start", the following ones at "left"
        boolean isFirstLine = true;

        while(i < text.length()){
            char c = text.charAt(i);

            line.append(c);

            int value = isFirstLine ? start : left;
            // The available width is recomputed per character because the first row starts further
            // right than the others.
            int length = end - value - MARGIN;

            float wide = paint.measureText(line.toString());

            // When a character makes the row too wide, it is removed, the row is drawn without
            // trailing whitespace, and the same character starts the next row because i is not
            // advanced.
            if(wide > length){
                line.deleteCharAt(line.length()-1);

                String lineString = line.toString().replaceAll("\\s+$", "");
                canvas.drawText(lineString, value, top + currentHeight , paint);

                currentHeight += maxHeight;
                line.setLength(0);
                isFirstLine = false;
            }
            else
                i++;
        }

        // The last row is drawn but its height is not added, so the caller must add one row
        // itself.
        if(line.length() > 0) {
            String lineString = line.toString().replaceAll("\\s+$", "");
            canvas.drawText(lineString, isFirstLine ? start : left, top + currentHeight , paint);
        }

        return currentHeight;
    }

    /**
     * Simple row for retail licences that print references. Only the hide-price setting blanks the
     * amount, so comment and time-billed lines still show one. The icon is drawn at a scaled x of
     * 10. The reference follows on its own indented row, and a translation follows whenever a
     * translated name exists.
     */
    private void drawMexicoRetailLineSimple(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);
        String lineTotal = "";

        double productUnits = line.getProductUnitsDouble();

        if (line.getReturnedUnits().isEmpty()) {
            if (productUnits == -1) {
                name = "-1x " + name;
            }
        }

        String ellipsizedName = (name.length() > 30 ? name.substring(0, 28) + ".." : name);

        if (!hideLinePrice)
            lineTotal = line.getLineAmount();

        condensedTextPaint.getTextBounds(ellipsizedName + lineTotal, 0, ellipsizedName.length() + lineTotal.length(), textBounds);

        int X = 0;
        py += (LINE_HEIGHT + LINE_MARGIN);

        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (!line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            int returnY = py - bitmap.getHeight();
            DrawBitmapHelper.drawBitmap(canvas, bitmap, DocumentGeneratorHelper.getScaled(10), returnY, null);

            X = bitmap.getWidth() + LINE_MARGIN;
        }

        canvas.drawText(ellipsizedName, MARGIN + X, py, condensedTextPaint);

        String reference = line.getProductReference(true);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);

        // The reference row reuses the name's indent X, so it lines up under the name and not
        // under the icon.
        if (reference != null && !reference.isEmpty()) {
            condensedTextPaint.setTextAlign(Align.LEFT);
            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText("  " + reference, MARGIN + X, py, condensedTextPaint);
        }

        if (!line.getProductNameTranslated().isEmpty())
            drawLineTranslation(canvas, line);
    }

    /**
     * Single row for detailed taxes, reached only through the simple-row path. On a closed
     * document the amount moves left by TAX_MARGIN and the tax id fills the rightmost column,
     * under the "T" header from drawFranceColumnTitles.
     */
    private void drawFranceLineSimple(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);
        String lineTotal = "";

        double productUnits = line.getProductUnitsDouble();

        if (line.getReturnedUnits().isEmpty()) {
            if (productUnits == -1) {
                name = "-1x " + name;
            }
        }

        String ellipsizedName = (name.length() > 30 ? name.substring(0, 28) + ".." : name);

        if (!hideLinePrice)
            lineTotal = line.getLineAmount();

        condensedTextPaint.getTextBounds(ellipsizedName + lineTotal, 0, ellipsizedName.length() + lineTotal.length(), textBounds);

        int X = 0;
        py += (LINE_HEIGHT + LINE_MARGIN);

        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (!line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            int returnY = py - bitmap.getHeight();
            DrawBitmapHelper.drawBitmap(canvas, bitmap, DocumentGeneratorHelper.getScaled(10), returnY, null);

            X = bitmap.getWidth() + LINE_MARGIN;
        }

        canvas.drawText(ellipsizedName, MARGIN + X, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        int xPosition = canvas.getWidth() - MARGIN - (dataProvider.isDocumentClosed() ? TAX_MARGIN : 0);
        canvas.drawText(lineTotal, xPosition, py, condensedTextPaint);

        // The tax id is printed only for closed documents, the same condition that shifted the
        // amount column.
        if (line.getLineTaxId() != null && dataProvider.isDocumentClosed())
            canvas.drawText(line.getLineTaxId(), canvas.getWidth() - MARGIN, py, condensedTextPaint);
    }

    private void drawRetailLineDouble(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage()) {
            drawRetailLineDoubleRightToLeft(canvas, line);
        } else {
            drawRetailLineDoubleLeftToRight(canvas, line);
        }
    }

    /**
     * Double-line retail layout. A code column (reference or barcode) is followed by a
     * word-wrapped name, then a units-times-price row with the amount. Name rows step by
     * LINE_HEIGHT only, so wrapped names stay compact.
     */
    private void drawRetailLineDoubleLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);
        String reference;

        // The code column shows the product reference when the provider prints references, and the
        // barcode otherwise.
        if (dataProvider.printReference())
            reference = line.getProductReference(true);
        else
            reference = line.getProductBarCode();

        if (reference != null)
            condensedTextPaint.getTextBounds(reference, 0, reference.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);

        int X = 0;

        // This layout draws the icon with its top at py minus a scaled 30 and indents text by a
        // fixed scaled 32, whatever the bitmap's width. It uses ico_return_3 when returned units
        // equal the line's units.
        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            DrawBitmapHelper.drawBitmap(canvas, bitmap, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        String[] lines;

        int maxXPosition = canvas.getWidth();
        int minXPosition = (MARGIN + X);

        // With a code present, the name is wrapped to the canvas width minus MARGIN minus
        // TXT_MAX_WIDTH and drawn after a code column TXT_MAX_WIDTH wide. Without a code, it wraps
        // across the full width from the indent.
        if (reference != null && !reference.isEmpty()) {
            maxXPosition -= MARGIN;
            minXPosition = TXT_MAX_WIDTH;
        }

        lines = arrangeGraphicText(name, maxXPosition - minXPosition);

        // The code prints only on the first wrapped row, because it is cleared after the first
        // pass. Each row adds LINE_HEIGHT, so after the loop py points at the row under the name,
        // where the units row goes.
        if (reference != null && !reference.isEmpty()) {
            for (String productName : lines) {
                canvas.drawText(reference, MARGIN + X, py, condensedTextPaint);
                canvas.drawText(productName, MARGIN + X + TXT_MAX_WIDTH, py, condensedTextPaint);
                py += LINE_HEIGHT;
                reference = "";
            }
        } else {
            for (String productName : lines) {
                canvas.drawText(productName, MARGIN + X, py, condensedTextPaint);
                py += LINE_HEIGHT;
            }
        }

        // Comment and time-billed (type 2) lines get no units row, so the last step is undone and
        // py stays on the final name row.
        if (line.isComment || line.timeBillingType == 2) {
            py -= LINE_HEIGHT;
            return;
        }

        // The units row starts at MARGIN, not at the indent. With mix-and-match the amount is the
        // net line amount, otherwise the gross. Detailed taxes add the tax id after a space.
        String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x " + line.getProductPrice());
        String lineTotal = "";

        if (!hideLinePrice)
            lineTotal = (dataProvider.isMixAndMatchApplied ? line.getLineAmount() : line.getLineBrutAmount());

        if (dataProvider.useDetailedTaxes && line.getLineTaxId() != null && !line.getLineTaxId().isEmpty()) {
            lineTotal += " " + line.getLineTaxId();
        }

        canvas.drawText(unitsXPrice, MARGIN, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
    }

    /**
     * Greedy word wrap on single spaces, measured with condensedTextPaint's current size. A word
     * wider than the container gets a row of its own, unbroken. Empty text returns an empty array.
     * For example, "Red wine bottle", with room only for "Red wine", becomes ["Red wine",
     * "bottle"].
     */
    private String[] arrangeGraphicText(String text, int containerWidth) {
        List<String> list = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            String sUp = (line.length() == 0 ? word : line + " " + word);
            float rowWidth = condensedTextPaint.measureText(sUp);
            // Equal width still fits, so a row may fill the container exactly.
            if (rowWidth <= containerWidth) {
                if (line.length() > 0)
                    line.append(" ");
                line.append(word);
            } else {
                // Flush the line
                if (line.length() > 0)
                    list.add(line.toString());
                // The word that did not fit starts the next row. If the very first word overflows,
                // no empty row is added before it.
                line = new StringBuilder(word);
            }
        }

        if (line.length() > 0)
            list.add(line.toString());

        return list.toArray(new String[0]);
    }

    /**
     * Right-to-left retail double line. Unlike the left-to-right version, the name is not wrapped,
     * and the units row steps by LINE_HEIGHT + LINE_MARGIN.
     */
    private void drawRetailLineDoubleRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.RIGHT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);
        String reference;

        if (dataProvider.printReference())
            reference = line.getProductReference(true);
        else
            reference = line.getProductBarCode();

        if (reference != null)
            condensedTextPaint.getTextBounds(reference, 0, reference.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);

        int X = 0;

        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            // The icon's right edge sits two margins in from the canvas edge, and text starts a
            // scaled 32 further in.
            DrawBitmapHelper.drawBitmap(canvas, bitmap, canvas.getWidth() - MARGIN * 2 - bitmap.getWidth(), py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        // The code is right aligned at the start side, and the name ends a scaled 200 further
        // left, on the same row.
        if (reference != null && !reference.isEmpty()) {
            canvas.drawText(reference, canvas.getWidth() - MARGIN - X, py, condensedTextPaint);
            canvas.drawText(name, canvas.getWidth() - MARGIN - X - DocumentGeneratorHelper.getScaled(200), py, condensedTextPaint);
        } else
            canvas.drawText(name, canvas.getWidth() - MARGIN - X, py, condensedTextPaint);

        // Comment and time-billed lines end here with py on the name row, so no correction is
        // needed.
        if (line.isComment || line.timeBillingType == 2) {
            return;
        }

        // U+202A embeds the price left-to-right so digits and separators keep their order inside
        // right-to-left text.
        String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x \u202a" + line.getProductPrice());
        condensedTextPaint.getTextBounds(unitsXPrice, 0, unitsXPrice.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(unitsXPrice, canvas.getWidth() - MARGIN, py, condensedTextPaint);

        String lineTotal = "";

        if (!hideLinePrice)
            lineTotal = (dataProvider.isMixAndMatchApplied ? line.getLineAmount() : line.getLineBrutAmount());

        if (dataProvider.useDetailedTaxes && line.getLineTaxId() != null && !line.getLineTaxId().isEmpty())
            lineTotal += " " + line.getLineTaxId();

        condensedTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText(lineTotal, MARGIN, py, condensedTextPaint);
    }

    /**
     * Greek row: the name with the gross amount and the first tax percentage, then an optional
     * units row. That row appears only for weighted products, for more than one unit, or on
     * invoices.
     */
    private void drawGreeceLineDouble(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);
        // The first tax's percentage is cast to int, which truncates. 24.0 prints "(24%)" and 13.5
        // prints "(13%)". With no taxes the label is empty, leaving just a trailing space after
        // the amount.
        String taxId = (line.getTaxes().isEmpty() ? "" : "(" + (int) line.getTaxes().get(0).percentage + "%)");
        String lineTotal = "";
        int X = 0;

        py += (LINE_HEIGHT + LINE_MARGIN);

        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            DrawBitmapHelper.drawBitmap(canvas, bitmap, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        if (!hideLinePrice)
            lineTotal = line.getLineBrutAmount();

        // The tax label is appended even when the amount is hidden, so " (24%)" can print alone.
        lineTotal += " " + taxId;

        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.getTextBounds(name, 0, name.length(), textBounds);
        canvas.drawText(name, MARGIN + X, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);

        // The second row appears for weighted products, more than one unit, or invoices. The
        // negated test is also true for NaN. The amount without taxes is drawn on it only for
        // invoices.
        if (line.isProductByWeight || (!(line.getProductUnitsDouble() <= 1)) || dataProvider.isInvoice()) {

            String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x " + line.getProductPrice());
            condensedTextPaint.getTextBounds(unitsXPrice, 0, unitsXPrice.length(), textBounds);

            py += (LINE_HEIGHT + LINE_MARGIN);

            lineTotal = "";

            if (!dataProvider.mustHidePrice())
                lineTotal = line.getLineBrutWithoutTaxes();

            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(unitsXPrice, MARGIN, py, condensedTextPaint);

            condensedTextPaint.setTextAlign(Align.RIGHT);
            if (dataProvider.isInvoice()) {
                canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
            }
        }
    }

    private void drawLineDouble(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage()) {
            drawLineDoubleRightToLeft(canvas, line);
        } else {
            drawLineDoubleLeftToRight(canvas, line);
        }
    }

    /**
     * Name row, with an optional translation row, then a units-times-price row with the amount.
     * Comment lines stop after the name (and translation).
     */
    private void drawLineDoubleLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);

        // Names longer than 45 characters become 43 characters plus "..", so 45 in total.
        if (name.length() > 45)
            name = name.substring(0, 43) + "..";//ellipsis

        condensedTextPaint.getTextBounds(name, 0, name.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);

        int X = 0;
        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            DrawBitmapHelper.drawBitmap(canvas, bitmap, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        canvas.drawText(name, MARGIN + X, py, condensedTextPaint);

        // The translation sits between the name and the units row, because the units row steps
        // down from wherever the translation left py.
        if (dataProvider.mustPrintLineTranslation(line))
            drawLineTranslation(canvas, line);

        if (!line.isComment) {
            String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x " + line.getProductPrice());
            // The Belgian letter follows the unit price, not the amount, in this layout.
            if (dataProvider.isBelgium())
                unitsXPrice += line.getLetterForBelgium();
            // With mix-and-match, the line discount follows the unit price after six spaces, and
            // the amount switches from gross to the net line amount.
            unitsXPrice += (dataProvider.isMixAndMatchApplied ? "      " + line.getLineDiscount() : "");
            condensedTextPaint.getTextBounds(unitsXPrice, 0, unitsXPrice.length(), textBounds);
            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(unitsXPrice, MARGIN, py, condensedTextPaint);

            String lineTotal = "";

            if (!hideLinePrice)
                lineTotal = (dataProvider.isMixAndMatchApplied ? line.getLineAmount() : line.getLineBrutAmount());

            condensedTextPaint.setTextAlign(Align.RIGHT);
            canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
        }
    }

    private void drawLineDoubleRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.RIGHT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);

        if (name.length() > 45)
            name = name.substring(0, 43) + "..";//ellipsis

        condensedTextPaint.getTextBounds(name, 0, name.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);

        int X = 0;
        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            DrawBitmapHelper.drawBitmap(canvas, bitmap, canvas.getWidth() - MARGIN * 2 - bitmap.getWidth(), py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        canvas.drawText(name, canvas.getWidth() - MARGIN - X, py, condensedTextPaint);

        if (dataProvider.mustPrintLineTranslation(line))
            drawLineTranslation(canvas, line);

        if (!line.isComment) {
            // Direction embeddings keep the price and the mix-and-match discount left-to-right
            // inside the right-aligned row.
            String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x \u202a" + line.getProductPrice())
                    + (dataProvider.isMixAndMatchApplied ? "      \u202a" + line.getLineDiscount() : "");
            condensedTextPaint.getTextBounds(unitsXPrice, 0, unitsXPrice.length(), textBounds);

            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(unitsXPrice, canvas.getWidth() - MARGIN, py, condensedTextPaint);

            String lineTotal = "";

            if (!hideLinePrice)
                lineTotal = (dataProvider.isMixAndMatchApplied ? line.getLineAmount() : line.getLineBrutAmount());

            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(lineTotal, MARGIN, py, condensedTextPaint);
        }
    }


    /**
     * Double row for retail licences that print references. The reference goes on the units row at
     * one third of the canvas width. The amount is always the gross amount, and the translation
     * prints whenever a translated name exists.
     */
    private void drawMexicoRetailLineDouble(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);

        if (name.length() > 45)
            name = name.substring(0, 43) + "..";//ellipsis

        condensedTextPaint.getTextBounds(name, 0, name.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);

        int X = 0;
        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            DrawBitmapHelper.drawBitmap(canvas, bitmap, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        canvas.drawText(name, MARGIN + X, py, condensedTextPaint);

        if (!line.getProductNameTranslated().isEmpty())
            drawLineTranslation(canvas, line);

        String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x " + line.getProductPrice());

        if (dataProvider.isBelgium())
            unitsXPrice += line.getLetterForBelgium();

        condensedTextPaint.getTextBounds(unitsXPrice, 0, unitsXPrice.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(unitsXPrice, MARGIN, py, condensedTextPaint);

        String lineTotal = "";
        if (!hideLinePrice)
            lineTotal = line.getLineBrutAmount();

        String reference = line.getProductReference(true);
        if (reference != null && !reference.isEmpty()) {
            condensedTextPaint.setTextAlign(Align.LEFT);
            // The x is truncated to int, so on a 576-wide canvas the reference starts at 192.
            canvas.drawText(reference, (int) (canvas.getWidth() / 3d), py, condensedTextPaint);
        }

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(lineTotal, canvas.getWidth() - MARGIN, py, condensedTextPaint);
    }

    private void drawLineTranslation(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage()) {
            drawLineTranslationRightToLeft(canvas, line);
        } else {
            drawLineTranslationLeftToRight(canvas, line);
        }
    }

    /**
     * Bracketed translation row at the left margin. Names over 45 characters are cut to their
     * first 43 with no dots added. For example, a 50-character translation prints as "[" plus 43
     * characters plus "]".
     */
    private void drawLineTranslationLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        String translatedName = line.getProductNameTranslated();

        if (translatedName.length() > 45)
            translatedName = translatedName.substring(0, 43);//ellipsis

        String translation = "[" + translatedName + "]";

        condensedTextPaint.getTextBounds(translation, 0, translation.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(translation, MARGIN, py, condensedTextPaint);
    }

    private void drawLineTranslationRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.RIGHT);

        String translatedName = line.getProductNameTranslated();

        if (translatedName.length() > 45)
            translatedName = translatedName.substring(0, 43);//ellipsis

        String translation = "[" + translatedName + "]";

        condensedTextPaint.getTextBounds(translation, 0, translation.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(translation, canvas.getWidth() - MARGIN, py, condensedTextPaint);
    }

    private void drawLineDiscount(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawLineDiscountRightToLeft(canvas, line);
        else
            drawLineDiscountLeftToRight(canvas, line);
    }

    /**
     * Italic discount row, indented a scaled 32. It shows the reason name, or the localized
     * "Discount" when none is set, followed by the line discount. The row steps by the measured
     * text height plus LINE_MARGIN instead of LINE_HEIGHT.
     */
    private void drawLineDiscountLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(27));
        condensedTextPaint.setTextSkewX(-0.25f);//Italics
        condensedTextPaint.setTextAlign(Align.LEFT);

        String reasonLiteral = (line.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId()) : line.getLineDiscountReasonName()) + " " + line.getLineDiscount();
        condensedTextPaint.getTextBounds(reasonLiteral, 0, reasonLiteral.length(), textBounds);

        // The step depends on the glyphs measured, so rows with descenders sit a little lower than
        // rows without.
        py += (textBounds.height() + LINE_MARGIN);
        canvas.drawText(reasonLiteral, MARGIN + DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        condensedTextPaint.setTextSkewX(0);

        // Colombia keeps the amount at size 27 like its label. Other configurations go back to 30
        // for the amount.
        if(!dataProvider.isColombia())
            condensedTextPaint.setTextSize(getTextSize(30));
        // With mix-and-match the line's discount amount is shown, otherwise the real discount.
        // This is the same switch the line rows use for their totals.
        canvas.drawText(dataProvider.isMixAndMatchApplied ? line.getLineDiscountAmount() : line.getLineRealDiscount(), canvas.getWidth() - MARGIN, py, condensedTextPaint);
    }

    private void drawLineDiscountRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(27));
        condensedTextPaint.setTextSkewX(-0.25f);//Italics
        condensedTextPaint.setTextAlign(Align.RIGHT);

        String reasonLiteral = (line.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId()) : line.getLineDiscountReasonName()) + " " + line.getLineDiscount();
        condensedTextPaint.getTextBounds(reasonLiteral, 0, reasonLiteral.length(), textBounds);

        py += (textBounds.height() + LINE_MARGIN);
        canvas.drawText(reasonLiteral, canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextSize(getTextSize(30));
        canvas.drawText(dataProvider.isMixAndMatchApplied ? line.getLineDiscountAmount() : line.getLineRealDiscount(), MARGIN, py, condensedTextPaint);
    }

    /**
     * Used when detailed taxes are on. The amount column steps in by TAX_MARGIN and the tax id
     * goes on the outer edge.
     */
    private void drawLineDoubleWithDetailedTaxes(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage()) {
            drawLineDoubleWithDetailedTaxesRightToLeft(canvas, line);
        } else {
            drawLineDoubleWithDetailedTaxesLeftToRight(canvas, line);
        }
    }

    private void drawLineDoubleWithDetailedTaxesLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);

        if (name.length() > 45)
            name = name.substring(0, 43) + "..";//ellipsis

        condensedTextPaint.getTextBounds(name, 0, name.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);

        int X = 0;
        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            DrawBitmapHelper.drawBitmap(canvas, bitmap, MARGIN, py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        canvas.drawText(name, MARGIN + X, py, condensedTextPaint);

        if (!line.isComment) {
            String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x " + line.getProductPrice());
            condensedTextPaint.getTextBounds(unitsXPrice, 0, unitsXPrice.length(), textBounds);

            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(unitsXPrice, MARGIN, py, condensedTextPaint);

            // A line without modifiers, with prices shown, shows its discount amount right aligned
            // at a fixed scaled x of 330 on the units row.
            if (!line.getLineDiscountAmount().isEmpty() && !line.hasModifiers() && !hideLinePrice) {
                String lineDiscountAmount = line.getLineDiscountAmount();
                condensedTextPaint.setTextAlign(Align.RIGHT);
                canvas.drawText(lineDiscountAmount, DocumentGeneratorHelper.getScaled(330), py, condensedTextPaint);
            }

            String lineTotal = "";
            if (!hideLinePrice)
                lineTotal = (dataProvider.isMixAndMatchApplied ? line.getLineAmount() : line.getLineBrutAmount());

            if (dataProvider.isBelgium())
                lineTotal += line.getLetterForBelgium();

            condensedTextPaint.setTextAlign(Align.RIGHT);
            // When the line has a tax id, the amount moves in by TAX_MARGIN to leave the outer
            // column for it.
            canvas.drawText(lineTotal, canvas.getWidth() - MARGIN - (!line.getLineTaxId().isEmpty() ? TAX_MARGIN : 0), py, condensedTextPaint);
        }

        // For comment lines py was never advanced, so the tax id prints on the name row.
        if (line.getLineTaxId() != null && !line.getLineTaxId().isEmpty()) {
            condensedTextPaint.setTextAlign(Align.RIGHT);
            canvas.drawText(line.getLineTaxId(), canvas.getWidth() - MARGIN, py, condensedTextPaint);
        }
    }

    private void drawLineDoubleWithDetailedTaxesRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.RIGHT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);

        if (name.length() > 45)
            name = name.substring(0, 43) + "..";//ellipsis

        condensedTextPaint.getTextBounds(name, 0, name.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);

        int X = 0;
        if (!line.getReturnedUnits().isEmpty() && context != null) {
            Bitmap bitmap;

            if (line.getReturnedUnits().equals(line.getProductUnits()))
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_3);
            else
                bitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_return_2);

            DrawBitmapHelper.drawBitmap(canvas, bitmap, canvas.getWidth() - MARGIN * 2 - bitmap.getWidth(), py - DocumentGeneratorHelper.getScaled(30), null);

            X = DocumentGeneratorHelper.getScaled(32);
        }

        canvas.drawText(name, canvas.getWidth() - MARGIN - X, py, condensedTextPaint);

        if (!line.isComment) {
            String unitsXPrice = line.getProductUnits() + (hideLinePrice ? "" : " x \u202a" + line.getProductPrice());
            condensedTextPaint.getTextBounds(unitsXPrice, 0, unitsXPrice.length(), textBounds);

            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(unitsXPrice, canvas.getWidth() - MARGIN, py, condensedTextPaint);

            if (!line.getLineDiscountAmount().isEmpty() && !line.hasModifiers() && !hideLinePrice) {
                String lineDiscountAmount = line.getLineDiscountAmount();
                condensedTextPaint.setTextAlign(Align.LEFT);
                // The discount amount is left aligned at the canvas width minus a scaled 330,
                // mirroring the left-to-right position.
                canvas.drawText(lineDiscountAmount, canvas.getWidth() - DocumentGeneratorHelper.getScaled(330), py, condensedTextPaint);
            }

            String lineTotal = "";
            if (!hideLinePrice)
                lineTotal = (dataProvider.isMixAndMatchApplied ? line.getLineAmount() : line.getLineBrutAmount());

            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(lineTotal, MARGIN + (!line.getLineTaxId().isEmpty() ? TAX_MARGIN : 0), py, condensedTextPaint);
        }

        if (line.getLineTaxId() != null && !line.getLineTaxId().isEmpty()) {
            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(line.getLineTaxId(), MARGIN, py, condensedTextPaint);
        }
    }

    /**
     * Prints the product name and its units, without price
     */
    private int drawLineTransfer(Canvas canvas, DataProviderDocLineValue line) {
        // Quantity-only row at size 30, left aligned, with ellipsis and skew reset because earlier
        // rows may have left them changed.
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        String name = dataProvider.getProductName(line);

        // Names over 30 characters become 28 characters plus "..", as in the simple row.
        if (name.length() > 30)
            name = name.substring(0, 28) + "..";//ellipsis

        String quantity = line.getProductUnits();

        condensedTextPaint.getTextBounds(name + quantity, 0, name.length() + quantity.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(name, MARGIN, py, condensedTextPaint);

        if (!line.getProductNameTranslated().isEmpty())
            drawLineTranslation(canvas, line);

        // The quantity is drawn after the optional translation, so it shares the translation row
        // when one is printed.
        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(quantity, canvas.getWidth() - MARGIN, py, condensedTextPaint);

        drawShrinkageReasonName(canvas, line);

        // Returns the field so the pass can assign it. The assignment has no further effect
        // because the field was already written.
        return py;
    }

    private int drawLineInventory(Canvas canvas, DataProviderDocLineValue line) {
        // Inventory documents reuse the transfer layout unchanged, shrinkage reason included.
        return drawLineTransfer(canvas, line);
    }

    /**
     * Malta row in the four columns set up by drawMaltaColumnTitles. The units and description
     * wrap within their columns, and price, amount and tax id are right aligned on the first row.
     * The dataProvider parameter shadows the field, and the caller passes the field itself.
     */
    private int drawLineMalta(Canvas canvas, DocumentDataProvider dataProvider, DataProviderDocLineValue line) {
        int qtyWidth = DocumentGeneratorHelper.getScaled(70);
        int priceWidth = DocumentGeneratorHelper.getScaled(100);
        int amountWidth = DocumentGeneratorHelper.getScaled(110);
        int taxWidth = DocumentGeneratorHelper.getScaled(40);
        int descWidth = canvas.getWidth() - MARGIN - qtyWidth - priceWidth - amountWidth - taxWidth - MARGIN;

        String units = line.getProductUnits() + " ";
        String desc = dataProvider.getProductName(line);

        String price = "";
        if (!dataProvider.mustHidePrice())
            price = line.getProductPrice();

        String tax = line.getLineTaxId();

        String amount = "";
        if (!dataProvider.mustHidePrice())
            amount = line.getLineBrutAmount();

        py += (LINE_HEIGHT + LINE_MARGIN);

        int top = py;
        int left = MARGIN;

        condensedTextPaint.setTextAlign(Align.LEFT);
        // The units wrap inside the quantity column. Adding the returned height to the row top
        // gives the units' last baseline.
        int unitsBottom = top + drawMultilineTextLine3(units, left, left + qtyWidth, py, LINE_HEIGHT, condensedTextPaint, canvas);

        // Jumps to the right edge of the price column. Amount and tax id are then right aligned at
        // the edges of the next two columns.
        left += qtyWidth + descWidth + priceWidth;

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(price, left, py, condensedTextPaint);
        left += amountWidth;
        canvas.drawText(amount, left, py, condensedTextPaint);
        left += taxWidth;
        canvas.drawText(tax, left, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.LEFT);
        // The description wraps between the quantity and price columns. The cursor then takes
        // whichever column ends lower, so the next row clears both the wrapped units and the
        // wrapped description.
        py += drawMultilineTextLine3(desc, MARGIN + qtyWidth, MARGIN + qtyWidth + descWidth, py, LINE_HEIGHT, condensedTextPaint, canvas);

        if (unitsBottom > py)
            py = unitsBottom;

        // Modifiers and then the aggregate discount follow, and they write the field directly. The
        // returned py is taken before them, but the caller's assignment is overwritten by these
        // calls only through the field.
        if (line.hasModifiers())
            drawModifiersMalta(canvas, line);

        if (!line.getLineDiscountAmount().isEmpty() && !dataProvider.mustHidePrice())
            drawAggregateDiscountMalta(canvas, line);

        return py;
    }

    private void drawModifiersMalta(Canvas canvas, DataProviderDocLineValue line) {
        // Indent is 50 scaled, plus 30 scaled per modifier level. For example, a level-2 modifier
        // starts at MARGIN + 50 + 60 with unit scaling.
        int margin = DocumentGeneratorHelper.getScaled(50);
        int margenLvl = DocumentGeneratorHelper.getScaled(30);

        for (DataProviderDocLineValue modifier : line.getModifiers()) {
            py += (LINE_HEIGHT + LINE_MARGIN);

            double productUnits = modifier.getProductUnitsDouble();
            // Units print only when they are not exactly 1, in "#.##" format. 2.5 becomes "2.5x "
            // and 0.333 becomes "0.33x ".
            String name = (productUnits == 1 ? "" : new DecimalFormat("#.##").format(productUnits) + "x ") + dataProvider.getProductName(modifier);
            String lineTotal = "";

            if (!dataProvider.mustHidePrice())
                lineTotal = modifier.getLineAmount();

            condensedTextPaint.setTextSize(getTextSize(28));
            condensedTextPaint.setTextSkewX(-0.25f);//Italics
            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(name, MARGIN + margin + (margenLvl * modifier.getModifierLvl()), py, condensedTextPaint);

            condensedTextPaint.setTextAlign(Align.RIGHT);
            condensedTextPaint.setTextSkewX(0);
            canvas.drawText(lineTotal, canvas.getWidth() - MARGIN - margin, py, condensedTextPaint);

            // Nested modifiers recurse with the same field cursor, so deeper levels print directly
            // under their parent.
            if (modifier.hasModifiers())
                drawModifiersMalta(canvas, modifier);
        }

    }

    /**
     * Malta aggregate discount: italic label and plain amount, both inset a scaled 50 from their
     * margins, with the label's reason falling back to the localized "Discount".
     */
    private void drawAggregateDiscountMalta(Canvas canvas, DataProviderDocLineValue line) {
        py += (LINE_HEIGHT + LINE_MARGIN);

        int margin = DocumentGeneratorHelper.getScaled(50);

        String reason = (line.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId()) : line.getLineDiscountReasonName()) + "  " + line.getLineDiscount();
        String lineDiscountAmount = line.getLineDiscountAmount();

        condensedTextPaint.setTextSize(getTextSize(27));
        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.setTextSkewX(-0.25f);//Italics
        canvas.drawText(reason, MARGIN + margin, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextSize(getTextSize(28));
        canvas.drawText(lineDiscountAmount, canvas.getWidth() - margin - MARGIN, py, condensedTextPaint);
    }

    /**
     * Portuguese menu block. It prints the name, then units × price with the total, then priced
     * components as "Inc." rows, then the discount. After that come a dotted separator, a
     * per-component breakdown with weighted amounts and tax ids, and a closing separator. Amounts
     * stop TAX_MARGIN short of the edge to keep the tax column clear.
     */
    private void drawMenuPortugal(Canvas canvas, DocumentDataProvider dataProvider, DataProviderDocLineValue line) {
        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);

        boolean hideLinePrice = dataProvider.mustHidePrice();
        String name = dataProvider.getProductName(line);

        py += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(name, MARGIN, py, condensedTextPaint);

        String units = line.getProductUnits();
        String price = hideLinePrice ? "" : " x " + line.getProductPrice();
        String total = hideLinePrice ? "" : line.getLineAmount();

        py += LINE_HEIGHT;
        condensedTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText(units + price, MARGIN, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(total, canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);

        // Priced first- and second-level components are listed as "Inc." rows. Hiding prices
        // suppresses all of them, and deeper levels are not listed here.
        for (DataProviderDocLineValue modifier : line.getModifiers()) {
            if (!modifier.getLineAmount().isEmpty() && !hideLinePrice) {
                py += LINE_HEIGHT;
                name = "  Inc. " + dataProvider.getProductName(modifier);
                total = modifier.getLineAmount();

                condensedTextPaint.setTextAlign(Align.LEFT);
                canvas.drawText(name, MARGIN, py, condensedTextPaint);

                condensedTextPaint.setTextAlign(Align.RIGHT);
                canvas.drawText(total, canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);
            }

            if (modifier.hasModifiers())
                for (DataProviderDocLineValue internalModifier : modifier.getModifiers()) {
                    if (!internalModifier.getLineAmount().isEmpty() && !hideLinePrice) {
                        py += LINE_HEIGHT;
                        name = "  Inc. " + dataProvider.getProductName(internalModifier);
                        total = internalModifier.getLineAmount();

                        condensedTextPaint.setTextAlign(Align.LEFT);
                        canvas.drawText(name, MARGIN, py, condensedTextPaint);

                        condensedTextPaint.setTextAlign(Align.RIGHT);
                        canvas.drawText(total, canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);
                    }
                }
        }

        // The discount row uses the real discount amount and the reason name, with the localized
        // "Discount" as fallback, indented two spaces.
        if (line.getLineDiscountDouble() != 0 && !dataProvider.mustHidePrice()) {
            py += LINE_HEIGHT;
            String reasonLiteral = "  " + (line.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId()) : line.getLineDiscountReasonName()) + " " + line.getLineDiscount();
            String discountValue = line.getLineRealDiscount();

            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(reasonLiteral, MARGIN, py, condensedTextPaint);

            condensedTextPaint.setTextAlign(Align.RIGHT);
            canvas.drawText(discountValue, canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);
        }

        py += LINE_HEIGHT;
        // A separator of 80 middle dots. name is not reassigned afterwards, so the same string
        // closes the block at the end.
        name = "  " + StringUtils.repeat("·", 80);

        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.setTextSize(getTextSize(28));
        canvas.drawText(name, MARGIN, py, condensedTextPaint);

        condensedTextPaint.setTextSize(getTextSize(28));
        // Breakdown rows: weighted units × price right aligned at a scaled 100, the name from a
        // scaled 110, the weighted amount before the tax column, and the component tax id at the
        // edge. Nested components follow without prices.
        for (DataProviderDocLineValue modifier : line.getModifiers()) {
            py += LINE_HEIGHT;

            condensedTextPaint.setTextAlign(Align.RIGHT);
            canvas.drawText(modifier.getweightedUnitsXPrice(), MARGIN + DocumentGeneratorHelper.getScaled(100), py, condensedTextPaint);

            condensedTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(dataProvider.getProductName(modifier), MARGIN + DocumentGeneratorHelper.getScaled(110), py, condensedTextPaint);

            condensedTextPaint.setTextAlign(Align.RIGHT);
            canvas.drawText(modifier.getWeightedAmount(), canvas.getWidth() - MARGIN - TAX_MARGIN, py, condensedTextPaint);
            canvas.drawText(modifier.getMenuComponentTaxId(), canvas.getWidth() - MARGIN, py, condensedTextPaint);

            if (modifier.hasModifiers())
                drawModifiersWithoutPrice(canvas, modifier);
        }

        py += LINE_HEIGHT;

        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.setTextSize(getTextSize(28));
        canvas.drawText(name, MARGIN, py, condensedTextPaint);

    }

    /**
     * A rule, then the total of line discounts, with the value right aligned at a fixed scaled x
     * of 450 rather than the right margin. The parameter py shadows the field, and the result is
     * returned for the caller to assign.
     */
    private int printTotalLineDiscountsFrance(Canvas canvas, int py, DocumentDataProvider dataProvider) {
        py += (int) linePaint.getStrokeWidth() + LINE_MARGIN;
        canvas.drawLine(MARGIN, py, (canvas.getWidth() - MARGIN), py, linePaint);
        py += LINE_MARGIN;

        String title = dataProvider.getTotalLinesDiscountLiteral();
        String discountValue = dataProvider.getTotalLineDiscounts();

        condensedTextPaint.getTextBounds(title, 0, title.length(), textBounds);

        py += (LINE_HEIGHT + LINE_MARGIN);
        condensedTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText(title, MARGIN, py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        canvas.drawText(discountValue, DocumentGeneratorHelper.getScaled(450), py, condensedTextPaint);

        return py;
    }

    private void drawChargesDiscounts(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawChargesDiscountsRightToLeft(canvas, line);
        else
            drawChargesDiscountsLeftToRight(canvas, line);
    }

    /**
     * Italic charge and discount rows. The indent grows with the entry's modifier level, and a
     * quantity prefix appears when the units are not 1.
     */
    private void drawChargesDiscountsLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        boolean hideLinePrice = dataProvider.mustHidePrice();

        for (DataProviderDocLineValue chargeDiscount : line.getChargesDiscounts()) {
            double units = chargeDiscount.getProductUnitsDouble();
            // Same "#.##" quantity format as the modifiers. For example, 3 units gives "3x Name",
            // and exactly 1 shows no prefix.
            String name = (units == 1 ? "" : new DecimalFormat("#.##").format(units) + "x ") + dataProvider.getProductName(chargeDiscount);
            String lineTotal = "";

            if (!hideLinePrice)
                lineTotal = chargeDiscount.getLineAmount();

            // Each modifier level adds a scaled 32. Level 0 starts at the margin.
            int left = MARGIN + DocumentGeneratorHelper.getScaled(32) * chargeDiscount.getModifierLvl();

            condensedTextPaint.setTextSize(getTextSize(27));
            condensedTextPaint.setTextSkewX(-0.25f);//Italics
            condensedTextPaint.setTextAlign(Align.LEFT);
            condensedTextPaint.getTextBounds(name + lineTotal, 0, name.length() + lineTotal.length(), textBounds);
            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(name, left, py, condensedTextPaint);

            condensedTextPaint.setTextAlign(Align.RIGHT);
            condensedTextPaint.setTextSkewX(0);

            // The amount moves in by TAX_MARGIN only with detailed taxes on a closed document,
            // matching the modifier amounts.
            int xPosition = canvas.getWidth() - MARGIN - ((dataProvider.useDetailedTaxes && dataProvider.isDocumentClosed()) ? TAX_MARGIN : 0);
            canvas.drawText(lineTotal, xPosition, py, condensedTextPaint);
        }
    }

    private void drawChargesDiscountsRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        boolean hideLinePrice = dataProvider.mustHidePrice();

        for (DataProviderDocLineValue chargeDiscount : line.getChargesDiscounts()) {
            double units = chargeDiscount.getProductUnitsDouble();
            // U+202A keeps the name left-to-right after the quantity in right-to-left text.
            String name = (units == 1 ? "" : new DecimalFormat("#.##").format(units) + "x ") + "\u202a" + dataProvider.getProductName(chargeDiscount);
            String lineTotal = "";

            if (!hideLinePrice)
                lineTotal = chargeDiscount.getLineAmount();

            int left = canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32) * chargeDiscount.getModifierLvl();

            condensedTextPaint.setTextSize(getTextSize(27));
            condensedTextPaint.setTextSkewX(-0.25f);//Italics
            condensedTextPaint.setTextAlign(Align.RIGHT);
            condensedTextPaint.getTextBounds(name + lineTotal, 0, name.length() + lineTotal.length(), textBounds);
            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(name, left, py, condensedTextPaint);

            condensedTextPaint.setTextAlign(Align.LEFT);
            condensedTextPaint.setTextSkewX(0);

            int xPosition = MARGIN + ((dataProvider.useDetailedTaxes && dataProvider.isDocumentClosed()) ? TAX_MARGIN : 0);
            canvas.drawText(lineTotal, xPosition, py, condensedTextPaint);
        }
    }

    private void drawModifiers(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawModifiersRightToLeft(canvas, line);
        else
            drawModifiersLeftToRight(canvas, line);
    }

    /**
     * Italic modifier rows, nested by level. Modifiers the provider marks as not printable are
     * skipped together with their own nested modifiers. Each printed modifier recurses through
     * drawModifiers, so direction is re-checked at each depth.
     */
    private void drawModifiersLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        boolean hideLinePrice = dataProvider.mustHidePrice();

        for (DataProviderDocLineValue modifier : line.getModifiers()) {

            if (dataProvider.isDontPrintModifiers(modifier))
                continue;

            double units = modifier.getProductUnitsDouble();
            // The quantity prefix is left out only for exactly 1 unit under a parent that is not
            // time-billed (type 2). For example, a single modifier under a time-billed line prints
            // "1x Name".
            String name = (units == 1 && line.timeBillingType != 2 ? "" : new DecimalFormat("#.##").format(units) + "x ") + dataProvider.getProductName(modifier);

            if (!modifier.isComment) {
                // Non-comment names are cut with a trailing ellipsis to 70% of the canvas width,
                // leaving room for the amount.
                CharSequence noCommand = TextUtils.ellipsize(name, condensedTextPaint, canvas.getWidth() * 0.7f, TextUtils.TruncateAt.END);
                name = noCommand.toString();
            }

            String lineTotal = "";

            if (!hideLinePrice)
                lineTotal = modifier.getLineAmount();

            int left = MARGIN + DocumentGeneratorHelper.getScaled(32) * modifier.getModifierLvl();

            condensedTextPaint.setTextSize(getTextSize(27));
            condensedTextPaint.setTextSkewX(-0.25f);//Italics
            condensedTextPaint.setTextAlign(Align.LEFT);
            condensedTextPaint.getTextBounds(name + lineTotal, 0, name.length() + lineTotal.length(), textBounds);

            // Comment modifiers wrap within the canvas width minus MARGIN and TXT_MAX_WIDTH. Each
            // wrapped row adds a step, and the amount lands on the last row.
            if (modifier.isComment) {
                int maxWidth = canvas.getWidth() - MARGIN - TXT_MAX_WIDTH;
                String[] lines = arrangeGraphicText(name, maxWidth);

                for (String productName : lines) {
                    py += (LINE_HEIGHT + LINE_MARGIN);
                    canvas.drawText(productName, left, py, condensedTextPaint);
                }
            } else {
                py += (LINE_HEIGHT + LINE_MARGIN);
                canvas.drawText(name, left, py, condensedTextPaint);
            }

            condensedTextPaint.setTextAlign(Align.RIGHT);
            condensedTextPaint.setTextSkewX(0);

            // The amount moves in by TAX_MARGIN only with detailed taxes on a closed document,
            // keeping the tax column clear.
            int xPosition = canvas.getWidth() - MARGIN - ((dataProvider.useDetailedTaxes && dataProvider.isDocumentClosed()) ? TAX_MARGIN : 0);
            canvas.drawText(lineTotal, xPosition, py, condensedTextPaint);

            // Nested modifiers are drawn straight after their parent and before the next sibling.
            if (modifier.hasModifiers())
                drawModifiers(canvas, modifier);
        }
    }

    private void drawModifiersRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        boolean hideLinePrice = dataProvider.mustHidePrice();

        for (DataProviderDocLineValue modifier : line.getModifiers()) {

            if (dataProvider.isDontPrintModifiers(modifier))
                continue;

            double units = modifier.getProductUnitsDouble();
            // Right-to-left variant. Comment modifiers are not shortened here, and U+202A keeps
            // the name left-to-right after the quantity.
            String name = (units == 1 && line.timeBillingType != 2 ? "" : new DecimalFormat("#.##").format(units) + "x ") + "\u202a" + dataProvider.getProductName(modifier);
            String lineTotal = "";

            if (!hideLinePrice)
                lineTotal = modifier.getLineAmount();

            int left = canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32) * modifier.getModifierLvl();

            condensedTextPaint.setTextSize(getTextSize(27));
            condensedTextPaint.setTextSkewX(-0.25f);//Italics
            condensedTextPaint.setTextAlign(Align.RIGHT);
            condensedTextPaint.getTextBounds(name + lineTotal, 0, name.length() + lineTotal.length(), textBounds);

            if (modifier.isComment) {
                int maxWidth = canvas.getWidth() - MARGIN - TXT_MAX_WIDTH;
                String[] lines = arrangeGraphicText(name, maxWidth);

                for (String productName : lines) {
                    py += (LINE_HEIGHT + LINE_MARGIN);
                    canvas.drawText(productName, left, py, condensedTextPaint);
                }
            } else {
                py += (LINE_HEIGHT + LINE_MARGIN);
                canvas.drawText(name, left, py, condensedTextPaint);
            }

            condensedTextPaint.setTextAlign(Align.LEFT);
            condensedTextPaint.setTextSkewX(0);

            int xPosition = MARGIN + ((dataProvider.useDetailedTaxes && dataProvider.isDocumentClosed()) ? TAX_MARGIN : 0);
            canvas.drawText(lineTotal, xPosition, py, condensedTextPaint);

            if (modifier.hasModifiers())
                drawModifiers(canvas, modifier);
        }
    }

    /**
     * Lists only the names of one level of modifiers, indented by level, at LINE_HEIGHT steps with
     * no LINE_MARGIN. This level draws no amounts, and it does not recurse further.
     */
    private void drawModifiersWithoutPrice(Canvas canvas, DataProviderDocLineValue line) {
        boolean hideLinePrice = dataProvider.mustHidePrice();

        for (DataProviderDocLineValue modifier : line.getModifiers()) {
            double units = modifier.getProductUnitsDouble();
            String name = (units == 1 ? "" : new DecimalFormat("#.##").format(units) + "x ") + dataProvider.getProductName(modifier);
            String lineTotal = "";

            if (!hideLinePrice)
                lineTotal = modifier.getLineAmount();

            int left = MARGIN + DocumentGeneratorHelper.getScaled(32) * modifier.getModifierLvl();

            condensedTextPaint.setTextSize(getTextSize(27));
            condensedTextPaint.setTextSkewX(-0.25f);//Italics
            condensedTextPaint.setTextAlign(Align.LEFT);
            condensedTextPaint.getTextBounds(name + lineTotal, 0, name.length() + lineTotal.length(), textBounds);

            py += LINE_HEIGHT;
            canvas.drawText(name, left, py, condensedTextPaint);
        }
    }

    private void drawAggregateDiscount(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawAggregateDiscountRightToLeft(canvas, line);
        else
            drawAggregateDiscountLeftToRight(canvas, line);
    }

    /**
     * Aggregate discount under a line's modifiers. The label shows the reason, or the localized
     * "Discount", followed by the discount. A discount by amount shows the amount with taxes when
     * taxes are included and without taxes otherwise. A percentage discount shows the line
     * discount.
     */
    private void drawAggregateDiscountLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        String reason = (line.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId()) : line.getLineDiscountReasonName());
        String discount = "";

        if (line.isDiscountByAmount()) {
            if (dataProvider.isTaxIncluded())
                discount = discount + line.getLineDiscountAmount();
            else
                discount = discount + line.getLineDiscountWithoutTaxes();
        } else
            discount = discount + line.getLineDiscount();

        String reasonLiteral = reason + "  " + discount;

        condensedTextPaint.setTextSize(getTextSize(27));
        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.setTextSkewX(-0.25f);//Italics
        condensedTextPaint.getTextBounds(reasonLiteral + discount, 0, reasonLiteral.length() + discount.length(), textBounds);
        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(reasonLiteral, MARGIN + DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.RIGHT);
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextSize(getTextSize(28));
        // The right column always shows the line discount amount, whichever form the label used.
        canvas.drawText(line.getLineDiscountAmount(), canvas.getWidth() - MARGIN, py, condensedTextPaint);
    }

    private void drawAggregateDiscountRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        String reason = (line.getLineDiscountReasonName().isEmpty() ? MsgCloud.getMessage("Discount", dataProvider.getDocumentLanguageId()) : line.getLineDiscountReasonName());
        String discount = "";

        if (line.isDiscountByAmount()) {
            if (dataProvider.isTaxIncluded())
                discount = discount + line.getLineDiscountAmount();
            else
                discount = discount + line.getLineDiscountWithoutTaxes();
        } else
            discount = discount + line.getLineDiscount();

        String reasonLiteral = reason + "  " + discount;

        condensedTextPaint.setTextSize(getTextSize(27));
        condensedTextPaint.setTextAlign(Align.RIGHT);
        condensedTextPaint.setTextSkewX(-0.25f);//Italics
        condensedTextPaint.getTextBounds(reasonLiteral + discount, 0, reasonLiteral.length() + discount.length(), textBounds);
        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(reasonLiteral, canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32), py, condensedTextPaint);

        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextSize(getTextSize(28));
        // Mirror image: the label ends a scaled 32 in from the right margin and the amount starts
        // at the left margin.
        canvas.drawText(line.getLineDiscountAmount(), MARGIN, py, condensedTextPaint);
    }

    /**
     * Plain left-aligned row at size 30, without italics, using the shared cursor.
     */
    private void drawSimpleLeftAlignString(Canvas canvas, String text) {

        condensedTextPaint.setTextSize(getTextSize(30));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setTextAlign(Align.LEFT);
        condensedTextPaint.getTextBounds(text, 0, text.length(), textBounds);
        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(text, MARGIN, py, condensedTextPaint);
    }

    /**
     * The measure row is aligned to the reading side: the right margin for right-to-left
     * languages, the left margin otherwise. It uses size 27 without skew.
     */
    private void drawMeasure(Canvas canvas, DataProviderDocLineValue line) {

        int position;
        if (LanguageUtils.isRightToLeftLanguage()) {
            condensedTextPaint.setTextAlign(Align.RIGHT);
            position = canvas.getWidth() - MARGIN;
        } else {
            condensedTextPaint.setTextAlign(Align.LEFT);
            position = MARGIN;
        }

        condensedTextPaint.setTextSize(getTextSize(27));
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.getTextBounds(line.measureInfo, 0, line.measureInfo.length(), textBounds);
        py += (LINE_HEIGHT + LINE_MARGIN);
        canvas.drawText(line.measureInfo, position, py, condensedTextPaint);
    }

    private void drawSerialNumbers(Canvas canvas, DataProviderDocLineValue line) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawSerialNumbersRightToLeft(canvas, line);
        else
            drawSerialNumbersLeftToRight(canvas, line);
    }

    /**
     * One row per serial or batch entry, indented a scaled 32, at size 27.
     */
    private void drawSerialNumbersLeftToRight(Canvas canvas, DataProviderDocLineValue line) {
        for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {

            String serialNumberLine;

            // A batch with one unit prints "Batch" and its number. Other quantities use "#.###",
            // so 2.5 units print as "2.5 x Batch" and the number. The batch label is looked up
            // without the document language, while the serial label uses it.
            if (!serialNumber.getBatchNumber().isEmpty())
                if (serialNumber.units == 1)
                    serialNumberLine = MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
                else
                    serialNumberLine = new DecimalFormat("#.###").format(serialNumber.units) + " x " + MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
            else {
                // Serial entries print the short serial label and the serial number.
                serialNumberLine = MsgCloud.getMessage("SerialNumberShort", dataProvider.getDocumentLanguageId()) + " " + serialNumber.getSerialNumber();

                // Quantities other than 1 are appended in parentheses, with the lowercased
                // quantity word directly after the number and no space. For example, 2 units print
                // as "(2" followed by that word and ")".
                if (serialNumber.units != 1)
                    serialNumberLine += " (" + new DecimalFormat("#.##").format(serialNumber.units) + MsgCloud.getMessage("Qty", dataProvider.getDocumentLanguageId()).toLowerCase() + ")";
            }

            int left = MARGIN + DocumentGeneratorHelper.getScaled(32);

            condensedTextPaint.setTextSize(getTextSize(27));
            condensedTextPaint.setTextSkewX(0);
            condensedTextPaint.setTextAlign(Align.LEFT);
            condensedTextPaint.getTextBounds(serialNumberLine, 0, serialNumberLine.length(), textBounds);
            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(serialNumberLine, left, py, condensedTextPaint);
        }
    }

    private void drawSerialNumbersRightToLeft(Canvas canvas, DataProviderDocLineValue line) {
        for (DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {

            String serialNumberLine;

            if (!serialNumber.getBatchNumber().isEmpty())
                if (serialNumber.units == 1)
                    serialNumberLine = MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
                else
                    serialNumberLine = new DecimalFormat("#.###").format(serialNumber.units) + " x " + MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
            else {
                serialNumberLine = MsgCloud.getMessage("SerialNumberShort", dataProvider.getDocumentLanguageId()) + " " + serialNumber.getSerialNumber();

                if (serialNumber.units != 1)
                    serialNumberLine += " (" + new DecimalFormat("#.##").format(serialNumber.units) + MsgCloud.getMessage("Qty", dataProvider.getDocumentLanguageId()).toLowerCase() + ")";
            }

            // Right edge for the right-to-left variant, a scaled 32 in from the right margin,
            // mirroring the left-to-right indent.
            int right = canvas.getWidth() - MARGIN - DocumentGeneratorHelper.getScaled(32);

            condensedTextPaint.setTextSize(getTextSize(27));
            condensedTextPaint.setTextSkewX(0);
            condensedTextPaint.setTextAlign(Align.RIGHT);
            condensedTextPaint.getTextBounds(serialNumberLine, 0, serialNumberLine.length(), textBounds);
            py += (LINE_HEIGHT + LINE_MARGIN);
            canvas.drawText(serialNumberLine, right, py, condensedTextPaint);
        }
    }
}
