/*
 * Draws one receipt line of a sale document as a custom Android view and reports the pixel height
 * it needs. setDocumentLine calls calculateHeight, which adds up the same optional sections that
 * onDraw later paints: seller, warehouse, barcode, measure, serial numbers, nested modifiers,
 * charges and discounts, and the accumulated discount. calculateHeight also stores the background
 * bounds. Each draw method that returns an int, plus drawAccumulatedDiscount, has a height twin
 * that must test the same conditions, or the separator and background drift away from the text.
 * Fonts and bitmaps come from the shared resources object, amounts are formatted with the document
 * header currency, and touches toggle the line's selection and notify the parent ReceiptControl.
 */
package icg.android.sale.controls.receiptControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.imageutil.ImageUtil;
import icg.android.kitchenScreen.KitchenScreenState;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * One view per document line. parent must be set before the first completed tap, because ACTION_UP
 * calls parent.sendLineSelectionChanged without a null check.
 */
public class ReceiptLinesItem extends View{

    /**
     * Inset of the background rectangle. calculateHeight subtracts it once from the top, left and
     * bottom edges but three times from the right edge.
     */
    private static final int BACK_MARGIN = ScreenHelper.scale(1, 1);
    private static final int BACK_RADIUS = ScreenHelper.scale(0, 0);

    /**
     * The line being drawn. onTouchEvent flips its isSelected flag directly, so the selection
     * state lives on the DocumentLine and not in this view.
     */
    public DocumentLine line;
    public ReceiptControl parent;

    /**
     * The seller, warehouse and barcode checks tolerate null here. The measure methods dereference
     * it unguarded, so setConfiguration must run before setDocumentLine.
     */
    private IConfiguration configuration;
    /**
     * Used without a null check in onDraw, so it must be set before the first draw.
     */
    private ServiceTypeManager serviceTypeManager;
    private Document document;

    /**
     * True only between ACTION_DOWN and the following ACTION_UP or ACTION_CANCEL. drawBackground
     * gives it priority over the selected colour.
     */
    private boolean isPressed;
    /**
     * Cached result of calculateHeight. onDraw uses it as the y position of the separator, and
     * setLineHeight can overwrite it.
     */
    private int lineHeight;
    /**
     * Passed only to the product name fonts; set only when the document has a minimum.
     */
    private boolean excludedFromTableMinimum = false;

    /**
     * Filled only by calculateHeight, so the background rectangle stays empty until a line has
     * been set.
     */
    private final RectF bounds;
    /**
     * When true, the product name, amount and modifier text use the medium or regular fonts
     * instead of the default fonts.
     */
    private boolean isContrastModeOn = false;

    /**
     * Assigned from outside. It must be non-null before setDocumentLine whenever the line has
     * serial numbers, modifiers, charges or a measure, and always before drawing.
     */
    public ReceiptLinesResources resources;
    /**
     * Shows up to three decimals and drops trailing zeros, so 2.50 prints as "2.5" and 3 prints as
     * "3". drawMeasure uses it for every number it prints.
     */
    private final DecimalFormat unitsFmt = new DecimalFormat("#.###");

    /**
     * Stroke used for the separator drawn at lineHeight at the bottom of the item.
     */
    public final Paint linePaint;
    public final Paint backPaint;

    public ReceiptLinesItem(Context context){
        super(context);

        isPressed = false;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenHelper.scale(1, 1));
        linePaint.setColor(0xffAAAAAA);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.FILL);

        bounds = new RectF();
    }

    /**
     * The contrast flag is read once here. A later change in the configuration only takes effect
     * if this setter is called again.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        isContrastModeOn = configuration.getPosTypeConfiguration().contrastMode;
    }

    public void setServiceTypeManager(ServiceTypeManager serviceTypeManager){
        this.serviceTypeManager = serviceTypeManager;
    }

    public void setDocument(Document document) {
        this.document = document;
    }
    
    /**
     * Recomputes the height immediately, so configuration, document and resources should already
     * be set when this is called.
     */
    public void setDocumentLine(DocumentLine line) {
        this.line = line;
        lineHeight = calculateHeight();
    }

    //The object knows its height
    public int calculateHeight(){

        // The fixed scale(95,85) term is the same y at which onDraw starts the optional sections,
        // and scale(30,20) is bottom padding. Each added term is zero when its section is absent.
        int totalHeight = ScreenHelper.scale(95, 85) + getSellerNameHeight() + getWarehouseNameHeight() + getBarcodeHeight() + getSerialNumbersHeight() + getModifiersHeight(line) + getMeasusreHeight(line) + getChargesDiscountsHeight(line)+ getAccumulatedDiscountHeight() + ScreenHelper.scale(30, 20);
        // Stores the background rectangle that drawBackground fills. Its bottom edge tracks the
        // height just computed.
        bounds.set(BACK_MARGIN, BACK_MARGIN, ScreenHelper.screenWidth - BACK_MARGIN * 3, totalHeight - BACK_MARGIN);

        return totalHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Without a line or document, nothing is painted, not even the background or separator.
        if (line == null || document == null) {
            return;
        }

        int currentY;

        drawBackground(canvas);

        // Icons sit in a top-right row. The service-type icon takes the rightmost slot; when it is
        // drawn, the return icon moves left by scale(40,40) and the delivery-pending icon by
        // scale(55,55).
        int returnLeft = ScreenHelper.screenWidth - ScreenHelper.scale(60, 60);
        int returnY = ScreenHelper.scale(22, 15);
        boolean serviceTypeImageDrawn = drawServiceTypeImage(canvas, returnLeft, returnY);
        returnLeft -= serviceTypeImageDrawn ? ScreenHelper.scale(40, 40) : 0;
        drawReturnImage(canvas, returnLeft, returnY);
        int deliveryPendingLeft = ScreenHelper.screenWidth - ScreenHelper.scale(60, 60) - (serviceTypeImageDrawn ? ScreenHelper.scale(55, 55) : 0);
        drawDeliveryPendingImage(canvas, deliveryPendingLeft, returnY);

        currentY = ScreenHelper.scale(23, 17);
        int productNameLeft = ReceiptLinesResources.LATERAL_TEXT_MARGIN;
        drawKitchenOrder(canvas, productNameLeft, currentY);
        // Uses the same condition as drawKitchenOrder, so the product name only moves right when a
        // kitchen badge is actually drawn.
        if (!line.isMenu && line.kitchenOrder > 0) {
            productNameLeft += ScreenHelper.scale(40, 40);
        }

        currentY = ScreenHelper.scale(50, 40);

        drawProductName(canvas, productNameLeft, currentY);

        // Must equal the fixed term in calculateHeight. Each optional section below returns the
        // vertical space it consumed.
        currentY = ScreenHelper.scale(95, 85);
        currentY += drawSellerName(canvas, productNameLeft, currentY);
        currentY += drawWarehouseName(canvas, productNameLeft, currentY);
        currentY += drawBarcode(canvas, productNameLeft, currentY);

        // Units and price, discount and amount share one baseline. Only drawMeasure advances
        // currentY after them.
        drawUnitsAndPrice(canvas, productNameLeft, currentY);
        drawDiscount(canvas, ScreenHelper.screenWidth / 2 - ScreenHelper.scale(30, 30), currentY);

        int amountRight = ScreenHelper.screenWidth - ReceiptLinesResources.LATERAL_TEXT_MARGIN;
        drawAmount(canvas, amountRight, currentY);
        currentY += drawMeasure(canvas, amountRight, currentY);

        // Child rows indent further when the line shows a kitchen badge, so they line up past it.
        int indentation = line.isMenu || line.kitchenOrder <= 0 ? ScreenHelper.scale(50, 50) : ScreenHelper.scale(80, 80);
        currentY += drawSerialNumbers(canvas, indentation, currentY);
        currentY += drawModifiers(canvas, line, 0, indentation, currentY);
        currentY += drawChargesDiscounts(canvas, line, 0, indentation, currentY);
        // Draws below the last section. Its space is counted by getAccumulatedDiscountHeight, not
        // by a return value.
        drawAccumulatedDiscount(canvas, ScreenHelper.screenWidth / 2 - ScreenHelper.scale(30, 30), currentY);

        //separator line
        canvas.drawLine(ReceiptLinesResources.LATERAL_TEXT_MARGIN, lineHeight, ScreenHelper.screenWidth  - ReceiptLinesResources.LATERAL_TEXT_MARGIN, lineHeight, linePaint);
    }

    /**
     * Pressed takes priority over selected, and selected over the plain fill. Every branch paints
     * the same bounds.
     */
    private void drawBackground(Canvas canvas) {
        if (isPressed){
            backPaint.setColor(0x50B0B0B0);
            canvas.drawRoundRect(bounds, BACK_RADIUS, BACK_RADIUS, backPaint);
        }
        else if (line.isSelected){
            backPaint.setColor(0xFF9ABF58);
            canvas.drawRoundRect(bounds, BACK_RADIUS, BACK_RADIUS, backPaint);
        }
        else {
            backPaint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(bounds, BACK_RADIUS, BACK_RADIUS, backPaint);
        }
    }

    /**
     * Nothing is drawn when the size name is null or empty. The font depends on contrast mode,
     * selection, sign and the table-minimum flag.
     */
    private void drawProductName(Canvas canvas, int left, int top) {
        if (line.getProductSizeName() != null && !line.getProductSizeName().isEmpty()) {
            TextPaint paint = !isContrastModeOn ? resources.getSecondRegularFont(line.isSelected, line.isPositive(), excludedFromTableMinimum) : resources.getMediumFontForProductName(line.isSelected, line.isPositive(), excludedFromTableMinimum);
            canvas.drawText(line.getProductSizeName(), left, top, paint);
        }
    }

    private void drawReturnImage(Canvas canvas, int left, int top) {
        if (line.isReturned()) {
            ImageUtil.drawScaledImage(canvas, resources.returnBitmap, left, top, ScreenHelper.scale(30, 30), null);
        }
    }

    private void drawDeliveryPendingImage(Canvas canvas, int left, int top) {
        // Shown only for pending delivery on a line that is not returned and has positive units.
        if (line.isDeliveryPending() && !line.isReturned() && line.getUnits() > 0) {
            ImageUtil.drawScaledImage(canvas, resources.deliveryPendingBitmap, left, top, ScreenHelper.scale(45, 36), null);
        }
    }

    /**
     * The omnichannel check runs first: pickup lines get the local bitmap and other omnichannel
     * lines get the take-away one. The result tells onDraw whether to shift the neighbouring
     * icons.
     */
    private boolean drawServiceTypeImage(Canvas canvas, int left, int top) {
        boolean serviceTypeImageDrawn = false;
        int imagesSize = ScreenHelper.scale(45, 45);

        if (serviceTypeManager.isOmnichannel(line)) {
            Bitmap bitmap = serviceTypeManager.isPickup(line.serviceTypeId)
                    ? resources.localBitmap
                    : resources.takeAwayBitmap;

            ImageUtil.drawScaledImage(canvas, bitmap, left, top, imagesSize, null);
            serviceTypeImageDrawn = true;
        } else if (serviceTypeManager.isTakeAway(line)) {
            ImageUtil.drawScaledImage(canvas, resources.takeAwayBitmap,  left, top, imagesSize, null);
            serviceTypeImageDrawn = true;
        }

        return serviceTypeImageDrawn;
    }

    /**
     * The badge bitmap is tinted by the line's kitchen state, and the order number is drawn over
     * it with an offset inside the badge.
     */
    private void drawKitchenOrder(Canvas canvas, int left, int top) {
        if (!line.isMenu && line.kitchenOrder > 0) {
            ImageUtil.drawScaledImage(canvas, resources.kitchenOrderBitmap, left, top, ScreenHelper.scale(30, 25), getKitchenOrderPaint(line.kitchenState));
            TextPaint paint = resources.getKitchenOrderFont();
            canvas.drawText(String.valueOf(line.kitchenOrder), left + ScreenHelper.scale(15, 12), top + ScreenHelper.scale(23, 19), paint);
        }
    }

    /**
     * Appears only when the parent line is a menu, while the line-level badge appears only for
     * non-menu lines, so a menu shows its order numbers per component.
     */
    private void drawModifierKitchenOrder(Canvas canvas, DocumentLine modifier, int left, int top) {
        if (line.isMenu && modifier.kitchenOrder > 0) {
            ImageUtil.drawScaledImage(canvas, resources.kitchenOrderBitmap, left, top, ScreenHelper.scale(25, 25), getKitchenOrderPaint(modifier.kitchenState));
            TextPaint paint = resources.getModifierKitchenOrderFont();
            canvas.drawText(String.valueOf(modifier.kitchenOrder), left + ScreenHelper.scale(13, 13), top + ScreenHelper.scale(20, 20), paint);
        }
    }

    /**
     * Builds a new Paint on each call. SRC_ATOP with the state colour recolours the bitmap's
     * opaque pixels while keeping its transparency.
     */
    private Paint getKitchenOrderPaint(int kitchenScreenState) {
        Paint paint = new Paint();
        ColorFilter colorFilter = new PorterDuffColorFilter(KitchenScreenState.getKitchenStateColor(kitchenScreenState), PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(colorFilter);
        return paint;
    }

    /**
     * Returns scale(40,30) when the bracketed seller name is drawn and 0 otherwise. The conditions
     * must stay identical to getSellerNameHeight.
     */
    private int drawSellerName(Canvas canvas, int left, int top) {
        int sellerNameHeight = 0;

        if (configuration != null && configuration.getPosTypeConfiguration().showSellerLines &&
                line.sellerName != null && !line.sellerName.isEmpty()) {
            canvas.drawText(String.format("[ %s ]", line.sellerName), left, top, resources.getSellerNameFont(line.isSelected));
            sellerNameHeight = ScreenHelper.scale(40, 30);
        }

        return sellerNameHeight;
    }

    /**
     * The warehouse is shown only when the document's lines do not all share the header warehouse,
     * and only if configuration allows it.
     */
    private int drawWarehouseName(Canvas canvas, int left, int top) {
        int warehouseNameHeight = 0;

        if (document != null && configuration != null && configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader
                && !line.getWarehouseName().isEmpty() && !document.areAllLinesWithSameHeaderWarehouse()) {
            canvas.drawText(String.format("[ %s ]", line.getWarehouseName()), left, top, resources.getSellerNameFont(line.isSelected));
            warehouseNameHeight = ScreenHelper.scale(40, 30);
        }

        return warehouseNameHeight;
    }

    /**
     * Height twin of drawSellerName, with the same conditions.
     */
    private int getSellerNameHeight(){
        return (configuration != null && configuration.getPosTypeConfiguration().showSellerLines && line.sellerName != null
                && !line.sellerName.isEmpty()) ? ScreenHelper.scale(40, 30) : 0;
    }

    /**
     * Height twin of drawWarehouseName, with the same conditions in a different order.
     */
    private int getWarehouseNameHeight() {
        return configuration != null && document != null && configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader
                && !line.getWarehouseName().isEmpty() && !document.areAllLinesWithSameHeaderWarehouse()
                ? ScreenHelper.scale(40, 30) : 0;
    }
    
    /**
     * A non-empty product reference wins over the barcode. For example, reference "" with barcode
     * "123" prints "123". Only retail licences show this row.
     */
    private int drawBarcode(Canvas canvas, int left, int top){

        int barcodeHeight = 0;

        if (configuration != null && configuration.isRetailLicense()) {
            String barcode = (line.productReference != null && !line.productReference.isEmpty()) ? line.productReference : line.productBarcode;

            if (barcode != null && !barcode.isEmpty()) {
                canvas.drawText(barcode, left, top, resources.getSmallRegularFont(line.isSelected, line.isPositive()));
                barcodeHeight = ScreenHelper.scale(40, 30);
            }
        }

        return barcodeHeight;
    }

    /**
     * Height twin of drawBarcode, choosing the text the same way.
     */
    private int getBarcodeHeight(){
        int barcodeHeight = 0;

        if (configuration != null && configuration.isRetailLicense()){
            String barcode = (line.productReference != null && !line.productReference.isEmpty()) ? line.productReference : line.productBarcode;

            if (barcode != null && !barcode.isEmpty())
                barcodeHeight = ScreenHelper.scale(40, 30);
        }

        return barcodeHeight;
    }

    /**
     * For example, 2 units at a price of 3.5 prints "2 x " followed by the price as formatted by
     * StringUtils with the header currency.
     */
    private void drawUnitsAndPrice(Canvas canvas, int left, int top){
        String priceAsString = StringUtils.formatPrice(line.getPrice(), document.getHeader().getCurrency());

        String unitsAndPriceAsString = new DecimalFormat("#.###").format(line.getUnits()) + " x " + priceAsString;
        canvas.drawText(unitsAndPriceAsString, left, top, resources.getUnitsFont(line.isSelected, line.isPositive()));

    }

    /**
     * Measure
     */
    public int getMeasusreHeight(DocumentLine documentLine){
        // Shared by calculateHeight and matching drawMeasure. A measure equal to one by compareTo,
        // such as 1.00, hides the row. The row height is the small amount font size plus
        // scale(15,15).
        if (configuration.isDistributionLicense() &&
                documentLine != null &&
                documentLine.measure!= null && documentLine.measure.compareTo(BigDecimal.ONE) != 0) {
            TextPaint textPaint = resources.getSmallAmountFont(documentLine.isSelected, documentLine.isPositive());
            return (int) textPaint.getTextSize() + ScreenHelper.scale(15, 15);

        }else
            return 0;
    }


    private int drawMeasure(Canvas canvas, int right, int top){
        int currentHeight = 0;
        if (configuration.isDistributionLicense() &&
                line != null &&
                line.measure!= null && line.measure.compareTo(BigDecimal.ONE) != 0) {

            TextPaint smallAmountFont = resources.getSmallAmountFont(line.isSelected, line.isPositive());
            // Worked example: 3 units, measure 2 and price 10 give a total measure of 6 and a
            // per-measure price of 5, printed as "3 x 2 <initials> = 6 <initials>  ( 5 with
            // currency )".
            double measure = line.getUnits() * line.measure.doubleValue();
            double measurePrice = line.getPrice().doubleValue() / line.measure.doubleValue();
            String detailLine = unitsFmt.format(line.getUnits()) + " x " + unitsFmt.format(line.measure) + " " +
                 line.measureInitials + " = "+ unitsFmt.format(measure) +" " +  line.measureInitials +
                    "  ( " + getAmountAsString(new BigDecimal(measurePrice),true) +" )";
            currentHeight = (int) smallAmountFont.getTextSize() + ScreenHelper.scale(15, 15);

            // Drawn one row below the amount baseline, which is why currentHeight is added to top
            // before drawing.
            canvas.drawText(detailLine, right, top+currentHeight, smallAmountFont);
        }

        return currentHeight;
    }

    /**
     * Shows the discount on the line's own row only when no modifier carries a price. Otherwise
     * drawAccumulatedDiscount shows it on a separate row.
     */
    private void drawDiscount(Canvas canvas, int right, int top) {
        //draw line discount
        if (line.lineHasDiscounts() && !line.hasModifiersWithPrices()) {
            String lineDiscountAsString;
            if (line.isDiscountByAmount) {
                BigDecimal discount;
                // An amount discount is negated for zero or positive units and left as is for
                // returns. Tax-included headers use the amount with taxes.
                if (document.getHeader().isTaxIncluded) {
                    discount = line.getUnits() >= 0 ? line.getDiscountAmountWithTaxes().negate() : line.getDiscountAmountWithTaxes();
                } else {
                    discount = line.getUnits() >= 0 ? line.getDiscountAmount().negate() : line.getDiscountAmount();
                }
                lineDiscountAsString = getAmountAsString(discount, true);
                // For positive units, any "+" in the formatted text is turned into "-".
                if (line.getUnits() > 0) {
                    lineDiscountAsString = lineDiscountAsString.replace("+", "-");
                }
            } else {
                // A percentage discount uses the line's own formatted field, with index 14 or 5
                // chosen by the header's tax-included flag.
                lineDiscountAsString = line.getFieldAsString(document.getHeader().isTaxIncluded ? 14 : 5);
            }
            canvas.drawText(lineDiscountAsString, right, top, resources.getSmallRegularFont(line.isSelected, line.isPositive()));
        }
    }

    /**
     * Starts from the net amount when the header is tax-included and the base amount otherwise.
     */
    private void drawAmount(Canvas canvas, int right, int top){
        BigDecimal lineAmount;

        //if the user selected a configuration of receipt tax included then...
        if (document.getHeader().isTaxIncluded)
            lineAmount = line.getNetAmount();
        else
            lineAmount = line.getBaseAmount();

        // A menu with more than one tax is recomputed as price × units minus its discount. For
        // example, price 10, 2 units and a 10% discount give 20 − 2.000000 = 18.000000.
        if (line.isMenu && line.getTaxes().size() > 1) {
            // the menu amount is calculated manually from its price and units
            lineAmount = line.getPrice().multiply(BigDecimal.valueOf(line.getUnits()));

            if (line.isDiscountByAmount) {
                if (line.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0) {
                    lineAmount = lineAmount.subtract(line.getDiscountAmount());
                }
            } else {
                if (line.discount != 0) {
                    // The percentage cut keeps six decimals with HALF_UP rounding. The final
                    // rounding happens in getAmountAsString.
                    BigDecimal discountAmount = lineAmount.multiply(new BigDecimal(line.discount)).divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
                    lineAmount = lineAmount.subtract(discountAmount);
                }
            }
        }

        // When priced modifiers exist, the discount is added back so the row shows the amount
        // before discount. The discount then appears separately under the modifiers.
        BigDecimal discount = line.lineHasDiscounts() && line.hasModifiersWithPrices()
                ? (document.getHeader().isTaxIncluded ? lineAmount.add(line.getDiscountAmountWithTaxes()) : lineAmount.add(line.getDiscountAmount()))
                : lineAmount;

        String lineAmountAsString = getAmountAsString(discount, true);
        canvas.drawText(lineAmountAsString, right, top, !isContrastModeOn ? resources.getAmountFont(line.isSelected, line.isPositive()) : resources.getMediumFontForAmount(line.isSelected, line.isPositive()));
    }

    /**
     * Example with three serials, with S = scale(45,35) and h = font size + scale(15,15): rows are
     * drawn at top+S, top+S+h and top+S+2h, and the method returns S+2h.
     */
    private int drawSerialNumbers(Canvas canvas, int left, int top) {
        int sumY = 0;

        if (!line.getLineSerialNumbers().isEmpty()) {
            sumY += ScreenHelper.scale(45, 35);
            TextPaint smallRegularFont = resources.getSmallRegularFont(line.isSelected, line.isPositive());
            int serialNumberHeight = (int) smallRegularFont.getTextSize() + ScreenHelper.scale(15, 15);

            for (DocumentLineSerialNumber lsn : line.getLineSerialNumbers()) {
                String serial;
                // A batch number takes precedence over the serial number. Serials with units other
                // than 1 get a quantity suffix with up to two decimals.
                if (lsn.getBatchNumber() != null && !lsn.getBatchNumber().isEmpty()) {
                    serial = MsgCloud.getMessage("Batch") + " " + lsn.getBatchNumber();
                } else {
                    serial = MsgCloud.getMessage("SerialNumberShort") + " " + lsn.getSerialNumber();
                    if (lsn.units != 1) {
                        serial += " (" + new DecimalFormat("#.##").format(lsn.units) + MsgCloud.getMessage("Qty").toLowerCase() + ")";
                    }
                }

                canvas.drawText(serial, left, top + sumY, smallRegularFont);
                sumY += serialNumberHeight;
            }

            sumY -= serialNumberHeight; // remove the gap added after the last element
        }

        return sumY;
    }

    /**
     * Height twin of drawSerialNumbers: S plus one row for each serial after the first.
     */
    private int getSerialNumbersHeight() {
        int sumY = 0;
        if (!line.getLineSerialNumbers().isEmpty()) {
            sumY += ScreenHelper.scale(45, 35);
            TextPaint textPaint = resources.getSmallRegularFont(line.isSelected, line.isPositive());
            int height = (int) textPaint.getTextSize() + ScreenHelper.scale(15, 15);

            sumY += height * (line.getLineSerialNumbers().size() - 1);
        }
        return sumY;
    }

    /**
     * Recursive. Level sets the extra indentation of 30 × (level+1) before scaling, and nested
     * modifiers and their charges are drawn inside the parent modifier's block.
     */
    private int drawModifiers(Canvas canvas, DocumentLine line, int level, int left, int top){
        int sumY = 0;
        if (!line.getModifiers().isEmpty()) {
            sumY += ScreenHelper.scale(45, 35);
            TextPaint smallRegularFont = resources.getSmallRegularFont(line.isSelected, line.isPositive());
            int modifiersHeight = (int) smallRegularFont.getTextSize() + ScreenHelper.scale(15, 15);

            for (DocumentLine modifier : line.getModifiers()) {
                if (!modifier.isHidden) {
                    // A positive portionId appends the portion name to the modifier name.
                    String modifierAsString = modifier.portionId > 0
                            ? modifier.getProductSizeName() + " " + ModifierPortionType.getPortionName(modifier.portionId)
                            : modifier.getProductSizeName();

                    // A unit prefix is added unless units are exactly 1 or 0, so 3 units reads "3x
                    // Name".
                    if (modifier.getUnits() != 1 && modifier.getUnits() != 0) {
                        modifierAsString = new DecimalFormat("#.##").format(modifier.getUnits()) + "x " + modifierAsString;
                    }

                    float amountWidth = 0;
                    // Zero-price modifiers print no amount and keep amountWidth at 0, so their
                    // name may use the full width.
                    if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                        // Positive net amounts get a leading "+". Negative values rely on the
                        // formatter for their sign.
                        String symbolNegativeTest = modifier.getNetAmount().doubleValue() > 0 ? "+" : "";
                        String modifierAmountAsString;

                        if (document.getHeader().isTaxIncluded) {
                            // For modifier type 2 on either the line or the modifier, a zero net
                            // amount falls back to price × units. Otherwise the discount is added
                            // back to net (tax-included) or base.
                            if (line.modifierType == 2 || modifier.modifierType == 2) {
                                if (modifier.getNetAmount().compareTo(BigDecimal.ZERO) == 0)
                                    modifierAmountAsString = symbolNegativeTest + getAmountAsString(modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits())), true);
                                else{
                                    BigDecimal totalDiscountByModifier = modifier.getDiscountAmountWithTaxes();
                                    modifierAmountAsString = symbolNegativeTest + getAmountAsString(modifier.getNetAmount().add(totalDiscountByModifier), true);
                                }
                            } else {
                                BigDecimal totalDiscountByModifier = modifier.getDiscountAmountWithTaxes();
                                modifierAmountAsString = symbolNegativeTest + getAmountAsString(modifier.getNetAmount().add(totalDiscountByModifier), true);
                            }
                        } else {
                            if (line.modifierType == 2 || modifier.modifierType == 2) {
                                if (modifier.getNetAmount().compareTo(BigDecimal.ZERO) == 0)
                                    modifierAmountAsString = symbolNegativeTest + getAmountAsString(modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits())), true);
                                else{
                                    BigDecimal totalDiscountByModifier = modifier.getDiscountAmount();
                                    //the base amount (netAmount) does not include the discount amount so it is add
                                    modifierAmountAsString = symbolNegativeTest + getAmountAsString(modifier.getBaseAmount().add(totalDiscountByModifier), true);
                                }
                            } else {
                                BigDecimal totalDiscountByModifier = modifier.getDiscountAmount();
                                //the base amount (netAmount) does not include the discount amount so it is add
                                modifierAmountAsString = symbolNegativeTest + getAmountAsString(modifier.getBaseAmount().add(totalDiscountByModifier), true);
                            }
                        }

                        TextPaint smallAmountFont = resources.getSmallAmountFont(line.isSelected, line.isPositive());
                        // The amount is placed at a fixed x near the right edge. Its measured
                        // width then narrows the space left for the name.
                        canvas.drawText(modifierAmountAsString, ScreenHelper.screenWidth - ScreenHelper.scale(30, 30), top + sumY, smallAmountFont);
                        amountWidth = smallAmountFont.measureText(modifierAmountAsString);
                    }

                    TextPaint paint = !isContrastModeOn ? resources.getSmallRegularFont(line.isSelected, line.isPositive()) : resources.getRegularFont(line.isSelected, line.isPositive());
                    // Available width is the view width minus the name's left offset, the right
                    // margin and the amount width. Longer names end in an ellipsis.
                    modifierAsString = TextUtils.ellipsize(modifierAsString, paint, getWidth() - (left + ScreenHelper.getScaled(30 * (level + 1))) - ScreenHelper.scale(30, 30) - amountWidth, TextUtils.TruncateAt.END).toString();
                    canvas.drawText(modifierAsString, left + ScreenHelper.getScaled(30 * (level + 1)), top + sumY, paint);
                    // The badge sits left of the indentation and above the text baseline.
                    drawModifierKitchenOrder(canvas, modifier, left - ScreenHelper.scale(10, 10), top + sumY - ScreenHelper.scale(22, 20));

                    sumY += modifiersHeight;
                    if (!modifier.getModifiers().isEmpty()) {
                        // top + sumY − modifiersHeight is the baseline of the modifier just drawn,
                        // so the nested block starts scale(45,35) below it. Its returned height
                        // pushes the next sibling down.
                        sumY += drawModifiers(canvas, modifier, level + 1, left, top + sumY - modifiersHeight);
                    }
                    if (!modifier.getChargesDiscounts().isEmpty()) {
                        sumY += drawChargesDiscounts(canvas, modifier, level + 1, left, top + sumY - modifiersHeight);
                    }
                }
            }
            sumY -= modifiersHeight; // remove the gap added after the last element
        }
        return sumY;
    }

    /**
     * Must match drawModifiers row for row. Hidden modifiers add nothing, and if all of them are
     * hidden the result is scale(45,35) minus one row, exactly as drawModifiers returns.
     */
    private int getModifiersHeight(DocumentLine line){
        int sumY = 0;
        if (!line.getModifiers().isEmpty()) {
            sumY += ScreenHelper.scale(45, 35);
            TextPaint smallRegularFont = resources.getSmallRegularFont(line.isSelected, line.isPositive());
            int serialNumberHeight = (int) smallRegularFont.getTextSize() + ScreenHelper.scale(15, 15);

            for (DocumentLine modifier : line.getModifiers()) {
                if (!modifier.isHidden) {
                    sumY += serialNumberHeight;
                    if (!modifier.getModifiers().isEmpty())
                        sumY += getModifiersHeight(modifier);
                    if (!modifier.getChargesDiscounts().isEmpty())
                        sumY += getChargesDiscountsHeight(modifier);
                }
            }
            sumY -= serialNumberHeight; // remove the gap added after the last element
        }
        return sumY;
    }

    /**
     * Charges and discounts are not filtered by isHidden and are not ellipsized. Each one takes
     * one row, with an amount only when its price is non-zero.
     */
    private int drawChargesDiscounts(Canvas canvas, DocumentLine line, int level, int left, int top){
        int sumY = 0;
        if (!line.getChargesDiscounts().isEmpty()) {
            sumY += ScreenHelper.scale(45, 35);
            TextPaint smallRegularFont = resources.getSmallRegularFont(line.isSelected, line.isPositive());
            int chargeDiscountHeight = (int) smallRegularFont.getTextSize() + ScreenHelper.scale(15, 15);

            for (DocumentLine subLine : line.getChargesDiscounts()) {
                String productNameAsString = subLine.getProductName();

                if (subLine.getUnits() != 1 && subLine.getUnits() != 0) {
                    productNameAsString = new DecimalFormat("#.##").format(subLine.getUnits()) + "x " + productNameAsString;
                }

                TextPaint smallRegularFont1 = resources.getSmallRegularFont(line.isSelected, line.isPositive());
                canvas.drawText(productNameAsString, left + ScreenHelper.getScaled(30 * (level + 1)), top + sumY, smallRegularFont1);
                if (subLine.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                    // Same sign and add-back rule as priced modifiers: net plus discount with
                    // taxes, or base plus discount.
                    String symbolNegativeTest = subLine.getNetAmount().doubleValue() > 0 ? "+" : "";
                    String subLineDiscountAmountAsString;
                    if (document.getHeader().isTaxIncluded){
                        BigDecimal totalDiscountByModifier = subLine.getDiscountAmountWithTaxes();
                        subLineDiscountAmountAsString = symbolNegativeTest + getAmountAsString(subLine.getNetAmount().add(totalDiscountByModifier), true);
                    }
                    else {
                        BigDecimal totalDiscountByModifier = subLine.getDiscountAmount();
                        //the base amount (netAmount) does not include the discount amount so it is add
                        subLineDiscountAmountAsString = symbolNegativeTest + getAmountAsString(subLine.getBaseAmount().add(totalDiscountByModifier), true);
                    }

                    TextPaint smallAmountFont = resources.getSmallAmountFont(line.isSelected, line.isPositive());
                    canvas.drawText(subLineDiscountAmountAsString, ScreenHelper.screenWidth - ScreenHelper.scale(30, 30), top + sumY, smallAmountFont);

                }
                sumY += chargeDiscountHeight;
            }
            sumY -= chargeDiscountHeight; // remove the gap added after the last element
        }
        return sumY;
    }

    /**
     * Height twin of drawChargesDiscounts: the block gap plus one row for each entry after the
     * first.
     */
    private int getChargesDiscountsHeight(DocumentLine line){
        int sumY = 0;
        if (!line.getChargesDiscounts().isEmpty()) {
            sumY += ScreenHelper.scale(45, 35);
            TextPaint smallRegularFont = resources.getSmallRegularFont(line.isSelected, line.isPositive());
            int chargeDiscountHeight = (int) smallRegularFont.getTextSize() + ScreenHelper.scale(15, 15);
            sumY += chargeDiscountHeight * (line.getChargesDiscounts().size() - 1);
        }
        return sumY;
    }

    /**
     * Drawn one block gap below the last child row. It shows the discount caption and the discount
     * amount prefixed with "-".
     */
    private void drawAccumulatedDiscount(Canvas canvas, int right, int top){
        if (line.lineHasDiscounts() && line.hasModifiersWithPrices()) {
            top += ScreenHelper.scale(45, 35);
            String lineCaption = line.getFieldAsString(document.getHeader().isTaxIncluded ? 14 : 5);

            TextPaint smallUnitsFont = resources.getSmallUnitsFont(line.isSelected, line.isPositive());
            canvas.drawText(lineCaption, right, top, smallUnitsFont);

            BigDecimal lineDiscount;
            if (document.getHeader().isTaxIncluded) {
                // An amount discount shows the line discount itself, while a percentage discount
                // shows the aggregate discount, each with or without taxes to match the header.
                lineDiscount = line.isDiscountByAmount ? line.getDiscountAmountWithTaxes() : line.getAggregateDiscountWithTaxes();
            } else {
                lineDiscount = line.isDiscountByAmount ? line.getDiscountAmount() :line.getAggregateDiscount();
            }

            TextPaint smallAmountFont = resources.getSmallAmountFont(line.isSelected, line.isPositive());
            canvas.drawText("-" + getAmountAsString(lineDiscount, true), ScreenHelper.screenWidth - ScreenHelper.scale(30, 30), top, smallAmountFont);
        }
    }

    /**
     * Height twin of drawAccumulatedDiscount, with the same condition.
     */
    private int getAccumulatedDiscountHeight(){
        return (line.lineHasDiscounts() && line.hasModifiersWithPrices()) ? ScreenHelper.scale(45, 35) : 0;
    }

    /**
     * Uses the header currency's decimal count and initials, or two decimals without a symbol when
     * the header has no currency. Every call in this class passes true.
     */
    private String getAmountAsString(BigDecimal amount, boolean withCurrency) {
        String result;

        Currency currency = document.getHeader().getCurrency();
        if (currency != null)
            if (withCurrency)
                result = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            else
                result = DecimalUtils.getAmountAsString(amount, currency.decimalCount);
        else
            result = DecimalUtils.getAmountAsString(amount, 2);

        return result;
    }

    /**
     * Selection toggles only on an ACTION_UP that follows an ACTION_DOWN. ACTION_CANCEL clears the
     * pressed state without toggling, and other actions leave it unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isPressed){
                    isPressed = false;
                    line.isSelected = !line.isSelected;

                    parent.sendLineSelectionChanged(line);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                break;
        }
        // Repaints after every event so the pressed and selected background colours follow the
        // gesture.
        invalidate();

        performClick();
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Changes only the separator position. bounds keep the values from the last calculateHeight.
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Affects only the product name font. It is read on the next draw, and the height is not
     * recalculated.
     */
    public void setExcludedFromTableMinimum(boolean excludedFromTableMinimum) {
        this.excludedFromTableMinimum = excludedFromTableMinimum;
    }
}
