/*
 * Draws one row of a self-checkout receipt as a custom Android view. The row is a sold product
 * line, an applied-offer row, the applied-offers header or the total-savings footer. The caller
 * picks the row kind with one of the setters, supplies the document, the receipt and the width,
 * and onDraw then dispatches on that kind and on whether the language is right-to-left, which
 * selects a mirrored layout. On a product line, touches set pressed flags from the x position on
 * ACTION_DOWN and report a delete or a price change to the receipt on ACTION_UP. Text shares one
 * TextPaint whose size, color and bold flag carry over between steps, so draw steps set them
 * before use.
 */
package icg.android.selfCheckout.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.dataprovider.DataProviderOffer;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.scaleApp.scaleDisplay.DrawHelper;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SelfCheckoutReceiptLine extends View {

    /**
     * Row heights and font sizes are scaled once, at class load, through ScreenHelper, so they
     * follow the scale in effect at that moment.
     */
    public static int LINE_HEIGHT = ScreenHelper.getScaled(60);
    public static int TEXT_HEIGHT = ScreenHelper.getScaled(35);
    public static int OFFER_TITLE_HEIGHT = ScreenHelper.getScaled(80);
    public static int OFFER_HEIGHT = ScreenHelper.getScaled(45);
    public static int OFFER_TOTAL_HEIGHT = ScreenHelper.getScaled(70);
    private static final int PRODUCT_FONT_SIZE = ScreenHelper.getScaled(25);
    private static final int UNITS_FONT_SIZE = ScreenHelper.getScaled(22);
    private static final int AMOUNT_FONT_SIZE = ScreenHelper.getScaled(25);
    private static final int PROMO_FONT_SIZE = ScreenHelper.getScaled(20);
    private static final int OFFER_FONT_SIZE = ScreenHelper.getScaled(20);
    private static final int OFFER_BIG_FONT_SIZE = ScreenHelper.getScaled(25);

    /**
     * Selects which draw routine onDraw runs; setOffer, setDocumentLine, setOfferTitle and
     * setOfferTotal each set it.
     */
    public enum LineType {
        DOCUMENT_LINE, OFFER_TITLE, OFFER, OFFER_TOTAL
    }

    /**
     * Target of the delete and price-change callbacks in onTouchEvent; it is dereferenced without
     * a null check when a pressed flag is released.
     */
    private SelfCheckoutReceipt receipt;
    private DataProviderOffer offer;
    private DocumentLine line;
    /**
     * Supplies the header used for amount formatting, for the tax-included choice and for the
     * total savings; product-line and offer-total rows read it while drawing.
     */
    private Document document;
    private LineType lineType = LineType.DOCUMENT_LINE;
    private boolean isSupervisorMode = false;
    private boolean canDeleteLine = true;

    /**
     * Decoded lazily from line.image on the first draw and then reused; setDocumentLine clears it
     * so that a reused view decodes the new line's picture.
     */
    private Bitmap productBitmap;
    /**
     * Prints units with at most three decimals and no trailing zeros: 2 gives "2", 1.5 gives
     * "1.5", 0.1234 gives "0.123".
     */
    private final DecimalFormat unitsFormat = new DecimalFormat("0.###");
    /**
     * Set through setWidth rather than taken from the measured view size; every right-side
     * position and the left-to-right hit tests derive from it, so it must be set before drawing.
     */
    private int currentWidth;
    /**
     * Set on ACTION_DOWN by position and cleared on release or cancel; isDeletePressed also makes
     * the draw code paint a highlight behind the delete icon.
     */
    private boolean isDeletePressed = false;
    private boolean isPricePressed = false;

    /**
     * Shared by the description, quantity, amount, offer, title and total texts; each step
     * overwrites size and color before drawing.
     */
    private final TextPaint productPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint promoPaint;
    private final Bitmap deleteBitmap;

    public SelfCheckoutReceiptLine(Context context) {
        super(context);
        productPaint.setTypeface(CustomTypeFace.getMontserratTypeface());

        // Green paint for discount percentages and mix-and-match promotion names; unlike
        // productPaint it is created without the anti-alias flag.
        promoPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG);
        promoPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        promoPaint.setColor(0xFF70A965);
        promoPaint.setTextSize(PROMO_FONT_SIZE);

        // Delete icon loaded once per view and drawn only while canDeleteLine is true.
        deleteBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete2);
    }

    public void setReceipt(SelfCheckoutReceipt receipt) {
        this.receipt = receipt;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * Switches the row to an offer row; the previously set line stays in place but is not drawn.
     */
    public void setOffer(DataProviderOffer offer) {
        this.lineType = LineType.OFFER;
        this.offer = offer;
    }

    /**
     * Clearing productBitmap forces the next draw to decode this line's image instead of showing
     * the previous one.
     */
    public void setDocumentLine(DocumentLine line) {
        this.lineType = LineType.DOCUMENT_LINE;
        this.line = line;
        this.productBitmap = null;
    }

    public void setOfferTitle() {
        this.lineType = LineType.OFFER_TITLE;
    }

    /**
     * Offer-total rows need the document because the savings amount comes from its header.
     */
    public void setOfferTotal(Document document) {
        this.lineType = LineType.OFFER_TOTAL;
        this.document = document;
    }

    public DocumentLine getDocumentLine() {
        return line;
    }

    /**
     * Does not invalidate, so a width change shows only at the next draw.
     */
    public void setWidth(int width) {
        this.currentWidth = width;
    }

    /**
     * Invalidates because supervisor mode widens the description by 10 scaled pixels and adds the
     * price box.
     */
    public void setSupervisorMode(boolean isSupervisorMode) {
        this.isSupervisorMode = isSupervisorMode;
        this.invalidate();
    }

    public void setCanDeleteLine(boolean canDeleteLine) {
        this.canDeleteLine = canDeleteLine;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A product or offer row whose data is still null draws nothing; the title row needs no
        // data at all.
        switch (this.lineType){
            case DOCUMENT_LINE:
                if (line != null)
                    drawDocumentLine(canvas);
                break;
            case OFFER:
                if (offer != null)
                    drawOffer(canvas);
                break;
            case OFFER_TITLE:
                drawOfferTitle(canvas);
                break;
            case OFFER_TOTAL:
                drawOfferTotal(canvas);
                break;
        }
    }

    /**
     * The text direction is checked on every draw, so a language change applies at the next
     * redraw.
     */
    private void drawDocumentLine(Canvas canvas) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawDocumentLineRightToLeft(canvas);
        else
            drawDocumentLineLeftToRight(canvas);
    }

    /**
     * Left-to-right layout: image at the left margin, description and "units x price" beside it,
     * and the amount, strike-through price and delete icon toward the right edge computed from
     * currentWidth.
     */
    private void drawDocumentLineLeftToRight(Canvas canvas) {
        int LINE_MARGIN = ScreenHelper.getScaled(20);
        int linePoint1 = LINE_MARGIN;
        int y = ScreenHelper.getScaled(4);

        // Decodes only while no bitmap is held; decodeByteArray returns null for bytes it cannot
        // decode, and then decoding is tried again on every draw.
        if (line.image != null && line.image.length > 0 && productBitmap == null)
            productBitmap = BitmapFactory.decodeByteArray(line.image, 0, line.image.length);

        if (productBitmap != null) {
            //draw product image
            int size = ScreenHelper.getScaled(80);
            DrawHelper.drawScaledImage(canvas, productBitmap, linePoint1, y, size);
        }
        // The text column starts 90 scaled pixels past the margin, leaving space for the 80-pixel
        // image plus a gap even when there is no image.
        linePoint1 += ScreenHelper.getScaled(90);
        // With a scale of 1 and currentWidth 1000, the description box is 680 wide, or 690 in
        // supervisor mode.
        int descriptionWidth = currentWidth - ScreenHelper.getScaled(isSupervisorMode ? 310 : 320);

        //draw description
        productPaint.setTextSize(PRODUCT_FONT_SIZE);
        productPaint.setColor(0xFF000000);
        productPaint.setFakeBoldText(false);
        DrawHelper.drawText(canvas, line.getDescription(), linePoint1, y, descriptionWidth, TEXT_HEIGHT, productPaint, Layout.Alignment.ALIGN_NORMAL);

        //draw quantity x price
        y+= ScreenHelper.getScaled(28);
        // For example, units 2 and a price of 1.5 give "2 x " followed by the header's formatted
        // price.
        String quantity = unitsFormat.format(line.getUnits()) + " x " + document.getHeader().getAmountAsString(line.getPrice(), true);
        productPaint.setTextSize(UNITS_FONT_SIZE);
        productPaint.setFakeBoldText(false);
        productPaint.setColor(0xFF999999);
        DrawHelper.drawText(canvas, quantity, linePoint1, y, ScreenHelper.getScaled(180), TEXT_HEIGHT, productPaint, Layout.Alignment.ALIGN_NORMAL);

        //draw amount
        int amountDivisor = ScreenHelper.getScaled(40);
        // Shows the net amount when the header says prices include tax, otherwise the base amount.
        BigDecimal amount = document.getHeader().isTaxIncluded ? line.getNetAmount() : line.getBaseAmount();
        String amountText = document.getHeader().getAmountAsString(amount, true);
        int amountWidth = ScreenHelper.getScaled(150);
        // With a scale of 1 and width 1000: 1000 - 40 - 150 - 40 = 770, so the right-aligned
        // amount fills 770 to 920, just left of the delete icon at 940.
        int amountPoint1 = currentWidth - 2 * LINE_MARGIN - amountWidth - amountDivisor; // left box
        // The amount box uses the taller LINE_HEIGHT, so it starts 6 pixels above the quantity
        // text to sit between the two text rows.
        y -= ScreenHelper.getScaled(6);

        productPaint.setTextSize(AMOUNT_FONT_SIZE);
        productPaint.setFakeBoldText(true);
        // The amount turns red when the line carries an offer or a non-zero before-discount
        // amount, and is dark gray otherwise.
        boolean hasDiscount = (line.beforeDiscountAmount != null && line.beforeDiscountAmount.compareTo(BigDecimal.ZERO) != 0) || line.hasOffer;
        productPaint.setColor(hasDiscount ? 0xFFE91120 : 0xFF333333);
        DrawHelper.drawText(canvas, amountText, amountPoint1, y, amountWidth, LINE_HEIGHT, productPaint, Layout.Alignment.ALIGN_OPPOSITE);

        // In supervisor mode an outlined box around the amount marks the price-change tap area,
        // filled with a faint translucent black while pressed.
        if (isSupervisorMode) {
            int price_width = amountWidth;
            int price_x = amountPoint1;
            int price_y = y - ScreenHelper.getScaled(10);
            int fillColor = isPricePressed ? 0x10000000 : 0;

            DrawHelper.drawRectangle(canvas, price_x, price_y,
                    price_x + price_width + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(33),
                    0xFF888888, fillColor);
        }

        // The percentage label sits at a fixed x of 265 scaled pixels, independent of
        // currentWidth.
        if (line.discount != 0) {
            int DISCOUNT_WIDTH = ScreenHelper.getScaled(100);
            int TEXT_DISCOUNT_HEIGHT = LINE_HEIGHT;
            int TEXT_DISCOUNT_TOP = ScreenHelper.getScaled(8);
            int TEXT_DISCOUNT_MARGIN = ScreenHelper.getScaled(265);
            String discountAmount = MsgCloud.getMessage("Discount2") + "  " + DecimalUtils.getValueAsPercentage(line.discount);

            promoPaint.setTextSize(UNITS_FONT_SIZE);
            promoPaint.setFakeBoldText(false);

            int discount_x = TEXT_DISCOUNT_MARGIN;
            int discount_y = y+TEXT_DISCOUNT_TOP;

            DrawHelper.drawText(canvas, discountAmount,
                    discount_x,
                    discount_y,
                    DISCOUNT_WIDTH,
                    TEXT_DISCOUNT_HEIGHT,
                    promoPaint,
                    Layout.Alignment.ALIGN_NORMAL); //right box
        }

        // Only one of three extras is drawn, in priority order: the old price before an offer,
        // then the mix-and-match promotion name, then the old price before a discount.
        if (line.hasOffer) {
            //draw amount before offer
            String beforePromoText = document.getHeader().getAmountAsString(line.beforeOfferAmount, true);
            int OFFER_LINE_MARGIN = ScreenHelper.getScaled(175); //distance between offer value and line value
            // With a scale of 1 and width 1000: 1000 - 40 - 150 - 175 = 635, which puts the old
            // price 135 pixels left of the current amount box.
            int beforePromoPoint1 = currentWidth - 2 * LINE_MARGIN - amountWidth - OFFER_LINE_MARGIN;

            productPaint.setColor(0xFFAAAAAA);
            DrawHelper.drawText(canvas, beforePromoText, beforePromoPoint1, y, amountWidth, LINE_HEIGHT, productPaint, Layout.Alignment.ALIGN_OPPOSITE);
            // A diagonal from lower left to upper right across the old amount serves as the
            // strike-through.
            DrawHelper.drawLine(canvas, beforePromoPoint1 + ScreenHelper.getScaled(60), y + ScreenHelper.getScaled(30),
                    beforePromoPoint1 + ScreenHelper.getScaled(130), y + ScreenHelper.getScaled(2), Color.DKGRAY);
        }
        else if (line.hasMixAndMatchPromotion && line.mixAndMatchPromotionName != null){
            // The promotion name is drawn with promoPaint at whatever text size that paint last
            // received.
            int TEXT_DISCOUNT_HEIGHT = LINE_HEIGHT;
            int TEXT_DISCOUNT_TOP = ScreenHelper.getScaled(8);
            int TEXT_DISCOUNT_LEFT = ScreenHelper.getScaled(355);
            int TEXT_DISCOUNT_WIDTH = ScreenHelper.getScaled(275);

            int discount_x = TEXT_DISCOUNT_LEFT;
            int discount_y = y+TEXT_DISCOUNT_TOP;

            DrawHelper.drawText(canvas, line.mixAndMatchPromotionName,
                    discount_x,
                    discount_y,
                    TEXT_DISCOUNT_WIDTH,
                    TEXT_DISCOUNT_HEIGHT,
                    promoPaint,
                    Layout.Alignment.ALIGN_NORMAL);
        }
        else if (line.beforeDiscountAmount != null && line.beforeDiscountAmount.compareTo(BigDecimal.ZERO) != 0){
            // The box width equals amountWidth, so the old price lines up with the offer case
            // above.
            int amountBoxWidth = ScreenHelper.getScaled(150);

            String beforePromoText = document.getHeader().getAmountAsString(line.beforeDiscountAmount, true);
            int OFFER_LINE_MARGIN = ScreenHelper.getScaled(175); //distance between offer value and line value
            int beforePromoPoint1 = currentWidth - 2 * LINE_MARGIN - amountWidth - OFFER_LINE_MARGIN;

            productPaint.setColor(0xFFAAAAAA);
            DrawHelper.drawText(canvas, beforePromoText, beforePromoPoint1, y, amountBoxWidth, LINE_HEIGHT, productPaint, Layout.Alignment.ALIGN_OPPOSITE);
            DrawHelper.drawLine(canvas, beforePromoPoint1 + ScreenHelper.getScaled(60), y + ScreenHelper.getScaled(30),
                    beforePromoPoint1 + ScreenHelper.getScaled(130), y + ScreenHelper.getScaled(2), Color.DKGRAY);
        }

        // With a scale of 1 and width 1000, the 40-pixel icon sits at x 940, y 26; when pressed, a
        // light gray square from 932 to 996 is painted under it first.
        if (canDeleteLine) {
            //draw press to delete
            int deleteDivisor = ScreenHelper.getScaled(40);
            int deletePoint1 = currentWidth - LINE_MARGIN - deleteDivisor;
            int y1 = ScreenHelper.getScaled(26);
            int margin = ScreenHelper.getScaled(8);

            if (isDeletePressed)
                DrawHelper.drawRectangle(canvas, deletePoint1 - margin, y1 - 2 * margin, deletePoint1 + deleteDivisor + 2 * margin, y1 + deleteDivisor + 2 * margin, 0xFFEEEEEE, 0xFFEEEEEE);
            DrawHelper.drawScaledImage(canvas, deleteBitmap, deletePoint1, y1, deleteDivisor);
        }
    }

    /**
     * Mirror of the left-to-right layout: image at the right, text right-aligned before it, and
     * amount, old price and delete icon at fixed positions from the left edge.
     */
    private void drawDocumentLineRightToLeft(Canvas canvas) {
        int LINE_MARGIN = ScreenHelper.getScaled(20);
        // With a scale of 1 and width 1000, the image starts at 1000 - 20 - 80 = 900.
        int linePoint1 = currentWidth - LINE_MARGIN - ScreenHelper.getScaled(80);
        int y = ScreenHelper.getScaled(4);

        if (line.image != null && line.image.length > 0 && productBitmap == null)
            productBitmap = BitmapFactory.decodeByteArray(line.image, 0, line.image.length);

        if (productBitmap != null) {
            //draw product image
            int size = ScreenHelper.getScaled(80);
            DrawHelper.drawScaledImage(canvas, productBitmap, linePoint1, y, size);
        }

        int descriptionWidth = currentWidth - ScreenHelper.getScaled(isSupervisorMode ? 310 : 320);
        // Continuing the example: 900 - (680 + 10) = 210, so the description spans 210 to 890 and
        // is right-aligned against the image.
        linePoint1 = linePoint1 - (descriptionWidth + ScreenHelper.getScaled(10));

        //draw description
        productPaint.setTextSize(PRODUCT_FONT_SIZE);
        productPaint.setColor(0xFF000000);
        productPaint.setFakeBoldText(false);
        DrawHelper.drawText(canvas, line.getDescription(), linePoint1, y, descriptionWidth, TEXT_HEIGHT, productPaint, Layout.Alignment.ALIGN_OPPOSITE);

        //draw quantity x price
        y+= ScreenHelper.getScaled(28);
        // U+202A is the Unicode left-to-right embedding mark, which keeps the formatted price in
        // left-to-right order inside right-to-left text.
        String quantity = unitsFormat.format(line.getUnits()) + " x \u202A" + document.getHeader().getAmountAsString(line.getPrice(), true);
        productPaint.setTextSize(UNITS_FONT_SIZE);
        productPaint.setFakeBoldText(false);
        productPaint.setColor(0xFF999999);
        DrawHelper.drawText(canvas, quantity, linePoint1, y, descriptionWidth, TEXT_HEIGHT, productPaint, Layout.Alignment.ALIGN_OPPOSITE);

        //draw amount
        int amountDivisor = ScreenHelper.getScaled(40);
        BigDecimal amount = document.getHeader().isTaxIncluded ? line.getNetAmount() : line.getBaseAmount();
        String amountText = document.getHeader().getAmountAsString(amount, true);
        int amountWidth = ScreenHelper.getScaled(150);
        // Always at 20 * 2 + 40 = 80 scaled pixels from the left, so the amount box spans 80 to
        // 230 whatever the width.
        int amountPoint1 = LINE_MARGIN * 2 + amountDivisor; // left box
        y -= ScreenHelper.getScaled(6);

        productPaint.setTextSize(AMOUNT_FONT_SIZE);
        productPaint.setFakeBoldText(true);
        boolean hasDiscount = (line.beforeDiscountAmount != null && line.beforeDiscountAmount.compareTo(BigDecimal.ZERO) != 0) || line.hasOffer;
        productPaint.setColor(hasDiscount ? 0xFFE91120 : 0xFF333333);
        DrawHelper.drawText(canvas, amountText, amountPoint1, y, amountWidth, LINE_HEIGHT, productPaint, Layout.Alignment.ALIGN_NORMAL);

        if (isSupervisorMode) {
            int price_width = amountWidth;
            int price_x = amountPoint1;
            int price_y = y - ScreenHelper.getScaled(10);

            int fillColor = isPricePressed ? 0x10000000 : 0;
            // Unlike the left-to-right box, this outline extends 5 pixels on both sides of the
            // amount.
            DrawHelper.drawRectangle(canvas, price_x - ScreenHelper.getScaled(5), price_y,
                    price_x + price_width + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(33),
                    0xFF888888, fillColor);
        }

        if (line.discount != 0) {
            int DISCOUNT_WIDTH = ScreenHelper.getScaled(100);
            int TEXT_DISCOUNT_HEIGHT = LINE_HEIGHT;
            int TEXT_DISCOUNT_TOP = ScreenHelper.getScaled(8);
            // The percentage comes before the label here and sits at a fixed x of 430 scaled
            // pixels.
            int TEXT_DISCOUNT_MARGIN = ScreenHelper.getScaled(430);
            String discountAmount = DecimalUtils.getValueAsPercentage(line.discount) + "  " + MsgCloud.getMessage("Discount2");

            promoPaint.setTextSize(UNITS_FONT_SIZE);
            promoPaint.setFakeBoldText(false);

            int discount_x = TEXT_DISCOUNT_MARGIN;
            int discount_y = y+TEXT_DISCOUNT_TOP;

            DrawHelper.drawText(canvas, discountAmount,
                    discount_x,
                    discount_y,
                    DISCOUNT_WIDTH,
                    TEXT_DISCOUNT_HEIGHT,
                    promoPaint,
                    Layout.Alignment.ALIGN_OPPOSITE); //right box
        }

        if (line.hasOffer) {
            //draw amount before offer
            String beforePromoText = document.getHeader().getAmountAsString(line.beforeOfferAmount, true);
            // 20 + 40 + 150 = 210, so the old price lies just to the right of the amount box, the
            // mirror of its left-side position.
            int beforePromoPoint1 = LINE_MARGIN + amountDivisor + amountWidth;

            productPaint.setColor(0xFFAAAAAA);
            DrawHelper.drawText(canvas, beforePromoText, beforePromoPoint1, y, amountWidth, LINE_HEIGHT, productPaint, Layout.Alignment.ALIGN_NORMAL);
            DrawHelper.drawLine(canvas, beforePromoPoint1 + ScreenHelper.getScaled(30), y + ScreenHelper.getScaled(30),
                    beforePromoPoint1 + ScreenHelper.getScaled(100), y + ScreenHelper.getScaled(2), Color.DKGRAY);
        }
        else if (line.hasMixAndMatchPromotion && line.mixAndMatchPromotionName != null){
            int TEXT_DISCOUNT_HEIGHT = LINE_HEIGHT;
            int TEXT_DISCOUNT_TOP = ScreenHelper.getScaled(8);
            int TEXT_DISCOUNT_MARGIN = ScreenHelper.getScaled(155);
            int TEXT_DISCOUNT_WIDTH = ScreenHelper.getScaled(275);

            int discount_x = TEXT_DISCOUNT_MARGIN;
            int discount_y = y + TEXT_DISCOUNT_TOP;

            DrawHelper.drawText(canvas, line.mixAndMatchPromotionName,
                    discount_x,
                    discount_y,
                    TEXT_DISCOUNT_WIDTH,
                    TEXT_DISCOUNT_HEIGHT,
                    promoPaint,
                    Layout.Alignment.ALIGN_OPPOSITE);
        }
        else if (line.beforeDiscountAmount != null && line.beforeDiscountAmount.compareTo(BigDecimal.ZERO) != 0){
            int amountBoxWidth = ScreenHelper.getScaled(150);

            String beforePromoText = document.getHeader().getAmountAsString(line.beforeDiscountAmount, true);
            int beforePromoPoint1 = LINE_MARGIN + amountDivisor + amountWidth;

            productPaint.setColor(0xFFAAAAAA);
            DrawHelper.drawText(canvas, beforePromoText, beforePromoPoint1, y, amountBoxWidth, LINE_HEIGHT, productPaint, Layout.Alignment.ALIGN_NORMAL);
            DrawHelper.drawLine(canvas, beforePromoPoint1 + ScreenHelper.getScaled(30), y + ScreenHelper.getScaled(30),
                    beforePromoPoint1 + ScreenHelper.getScaled(100), y+ScreenHelper.getScaled(2), Color.DKGRAY);
        }

        if (canDeleteLine) {
            //draw press to delete
            int deleteDivisor = ScreenHelper.getScaled(40);
            // The delete icon sits at the left margin, the area onActionDownRightToLeft checks.
            int deletePoint1 =  LINE_MARGIN;

            int y1 = ScreenHelper.getScaled(26);
            int margin = ScreenHelper.getScaled(8);

            if (isDeletePressed)
                DrawHelper.drawRectangle(canvas, deletePoint1 - margin, y1 - 2 * margin, deletePoint1 + deleteDivisor + 2 * margin, y1 + deleteDivisor + 2 * margin, 0xFFEEEEEE, 0xFFEEEEEE);
            DrawHelper.drawScaledImage(canvas, deleteBitmap, deletePoint1, y1, deleteDivisor);
        }
    }

    /**
     * Offer rows follow the same direction switch as product lines.
     */
    private void drawOffer(Canvas canvas) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawOfferRightToLeft(canvas);
        else
            drawOfferLeftToRight(canvas);
    }

    /**
     * Offer row: units and offer name in a 330-wide left box, the discounted amount right-aligned
     * in a box from 320 to 570, all at fixed scaled positions rather than from currentWidth.
     */
    private void drawOfferLeftToRight(Canvas canvas){
        int OFFER_TEXT_MARGIN = ScreenHelper.getScaled(30);
        int OFFER_TEXT_TOP_MARGIN = ScreenHelper.getScaled(5);
        int TEXT_OFFER_WIDTH = ScreenHelper.getScaled(330);
        int TEXT_AMOUNT_WIDTH = ScreenHelper.getScaled(250);
        int TEXT_AMOUNT_MARGIN = ScreenHelper.getScaled(320);

        productPaint.setTextSize(OFFER_FONT_SIZE);
        productPaint.setColor(0xFFA50923);

        DrawHelper.drawText(canvas, offer.getUnits() + " " + offer.getOfferName(),
                OFFER_TEXT_MARGIN,
                OFFER_TEXT_TOP_MARGIN,
                TEXT_OFFER_WIDTH,
                LINE_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_NORMAL); //left box

        // The bold flag stays set on the shared paint after this row.
        productPaint.setFakeBoldText(true);
        DrawHelper.drawText(canvas, offer.getDiscountedAmount(),
                TEXT_AMOUNT_MARGIN,
                OFFER_TEXT_TOP_MARGIN,
                TEXT_AMOUNT_WIDTH,
                OFFER_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_OPPOSITE); //right box
    }

    /**
     * Right-to-left offer row: the name box runs from 30 to the full screen width minus 32,
     * right-aligned, and the amount is left-aligned from 220; widths come from
     * ScreenHelper.screenWidth, not currentWidth.
     */
    private void drawOfferRightToLeft(Canvas canvas){
        int LINE_MARGIN = ScreenHelper.getScaled(32);
        int OFFER_TEXT_MARGIN = ScreenHelper.getScaled(30);
        int OFFER_TEXT_TOP_MARGIN = ScreenHelper.getScaled(5);
        int TEXT_OFFER_WIDTH = ScreenHelper.screenWidth - LINE_MARGIN - OFFER_TEXT_MARGIN;
        int TEXT_AMOUNT_WIDTH = ScreenHelper.getScaled(250);
        int TEXT_AMOUNT_MARGIN = ScreenHelper.getScaled(220);

        productPaint.setTextSize(OFFER_FONT_SIZE);
        productPaint.setColor(0xFFA50923);

        DrawHelper.drawText(canvas, offer.getUnits() + " " + offer.getOfferName(),
                OFFER_TEXT_MARGIN,
                OFFER_TEXT_TOP_MARGIN,
                TEXT_OFFER_WIDTH,
                LINE_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_OPPOSITE); //left box

        productPaint.setFakeBoldText(true);
        DrawHelper.drawText(canvas, offer.getDiscountedAmount(),
                TEXT_AMOUNT_MARGIN,
                OFFER_TEXT_TOP_MARGIN,
                TEXT_AMOUNT_WIDTH,
                OFFER_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_NORMAL); //right box
    }

    private void drawOfferTitle(Canvas canvas) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawOfferTitleRightToLeft(canvas);
        else
            drawOfferTitleLeftToRight(canvas);
    }

    /**
     * Header row: the localized "AppliedOffers" text in upper case at 30,30, underlined by a
     * 550-wide gray rule 30 pixels below the text top.
     */
    private void drawOfferTitleLeftToRight(Canvas canvas){
        int OFFER_TEXT_MARGIN = ScreenHelper.getScaled(30);
        int OFFER_TEXT_TOP_MARGIN = ScreenHelper.getScaled(30);

        productPaint.setTextSize(OFFER_FONT_SIZE);
        productPaint.setColor(0xFFA50923);

        DrawHelper.drawText(canvas, MsgCloud.getMessage("AppliedOffers").toUpperCase(),
                OFFER_TEXT_MARGIN,
                OFFER_TEXT_TOP_MARGIN,
                ScreenHelper.screenWidth,
                OFFER_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_NORMAL);

        int OFFER_LINE_TOP_MARGIN = OFFER_TEXT_TOP_MARGIN + ScreenHelper.getScaled(30);
        int LINE_WIDTH = ScreenHelper.getScaled(550);
        DrawHelper.drawLine(canvas, OFFER_TEXT_MARGIN, OFFER_LINE_TOP_MARGIN, OFFER_TEXT_MARGIN + LINE_WIDTH, OFFER_LINE_TOP_MARGIN, 0xFFAAAAAA);
    }

    /**
     * Mirrored header: text right-aligned from x 210 to the screen width minus 32, with the rule
     * spanning 210 to 760.
     */
    private void drawOfferTitleRightToLeft(Canvas canvas){
        int LINE_MARGIN = ScreenHelper.getScaled(32);
        int OFFER_TEXT_MARGIN = ScreenHelper.getScaled(210);
        int OFFER_TEXT_TOP_MARGIN = ScreenHelper.getScaled(30);

        productPaint.setTextSize(OFFER_FONT_SIZE);
        productPaint.setColor(0xFFA50923);

        DrawHelper.drawText(canvas, MsgCloud.getMessage("AppliedOffers").toUpperCase(),
                OFFER_TEXT_MARGIN,
                OFFER_TEXT_TOP_MARGIN,
                ScreenHelper.screenWidth - LINE_MARGIN - OFFER_TEXT_MARGIN,
                OFFER_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_OPPOSITE);

        int OFFER_LINE_TOP_MARGIN = OFFER_TEXT_TOP_MARGIN + ScreenHelper.getScaled(30);
        int LINE_WIDTH = ScreenHelper.getScaled(550);
        DrawHelper.drawLine(canvas, OFFER_TEXT_MARGIN, OFFER_LINE_TOP_MARGIN, OFFER_TEXT_MARGIN + LINE_WIDTH, OFFER_LINE_TOP_MARGIN, 0xFFAAAAAA);
    }

    private void drawOfferTotal(Canvas canvas) {
        if (LanguageUtils.isRightToLeftLanguage())
            drawOfferTotalRightToLeft(canvas);
        else
            drawOfferTotalLeftToRight(canvas);
    }

    /**
     * Footer: a gray separator at y 15, then the upper-case "TotalSavings" label at the left and
     * the savings amount right-aligned in the box from 320 to 570, both starting at y 25.
     */
    private void drawOfferTotalLeftToRight(Canvas canvas) {
        int OFFER_TEXT_MARGIN = ScreenHelper.getScaled(30);
        int OFFER_TEXT_TOP_MARGIN = ScreenHelper.getScaled(15);
        int TEXT_AMOUNT_WIDTH = ScreenHelper.getScaled(250);
        int TEXT_AMOUNT_MARGIN = ScreenHelper.getScaled(320);

        int OFFER_LINE_TOP_MARGIN = OFFER_TEXT_TOP_MARGIN;
        int LINE_WIDTH = ScreenHelper.getScaled(550);

        DrawHelper.drawLine(canvas, OFFER_TEXT_MARGIN, OFFER_LINE_TOP_MARGIN, OFFER_TEXT_MARGIN + LINE_WIDTH, OFFER_LINE_TOP_MARGIN, 0xFFAAAAAA);

        int AMOUNT_MARGIN = OFFER_LINE_TOP_MARGIN + ScreenHelper.getScaled(10);
        int AMOUNT_WIDTH = ScreenHelper.getScaled(400);
        int AMOUNT_HEIGHT = OFFER_HEIGHT;

        productPaint.setTextSize(OFFER_BIG_FONT_SIZE);
        productPaint.setColor(0xFFA50923);

        DrawHelper.drawText(canvas, MsgCloud.getMessage("TotalSavings").toUpperCase(),
                OFFER_TEXT_MARGIN,
                AMOUNT_MARGIN,
                AMOUNT_WIDTH,
                AMOUNT_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_NORMAL); //left box

        productPaint.setFakeBoldText(true);
        DrawHelper.drawText(canvas, document.getHeader().getAmountAsString(document.getHeader().getTotalSavings(), true),
                TEXT_AMOUNT_MARGIN,
                AMOUNT_MARGIN,
                TEXT_AMOUNT_WIDTH,
                AMOUNT_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_OPPOSITE); //right box
    }

    /**
     * Both label and amount start at x 210: the label is right-aligned across 550 pixels and the
     * amount left-aligned across 250, so they land at opposite ends of the same band.
     */
    private void drawOfferTotalRightToLeft(Canvas canvas) {
        int TOTAL_TEXT_MARGIN = ScreenHelper.getScaled(210);
        int TOTAL_TEXT_TOP_MARGIN = ScreenHelper.getScaled(15);

        int TOTAL_LINE_WIDTH = ScreenHelper.getScaled(550);
        DrawHelper.drawLine(canvas, TOTAL_TEXT_MARGIN, TOTAL_TEXT_TOP_MARGIN, TOTAL_TEXT_MARGIN + TOTAL_LINE_WIDTH, TOTAL_TEXT_TOP_MARGIN, 0xFFAAAAAA);

        int AMOUNT_MARGIN = TOTAL_TEXT_TOP_MARGIN + ScreenHelper.getScaled(10);
        int AMOUNT_HEIGHT = OFFER_HEIGHT;

        productPaint.setTextSize(OFFER_BIG_FONT_SIZE);
        productPaint.setColor(0xFFA50923);

        DrawHelper.drawText(canvas, MsgCloud.getMessage("TotalSavings").toUpperCase(),
                TOTAL_TEXT_MARGIN,
                AMOUNT_MARGIN,
                ScreenHelper.getScaled(550),
                AMOUNT_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_OPPOSITE);

        int TEXT_AMOUNT_WIDTH = ScreenHelper.getScaled(250);
        productPaint.setFakeBoldText(true);
        DrawHelper.drawText(canvas, document.getHeader().getAmountAsString(document.getHeader().getTotalSavings(), true),
                TOTAL_TEXT_MARGIN,
                AMOUNT_MARGIN,
                TEXT_AMOUNT_WIDTH,
                AMOUNT_HEIGHT,
                productPaint,
                Layout.Alignment.ALIGN_NORMAL); //right box
    }

    /**
     * Consumes every event so that ACTION_UP and ACTION_CANCEL reach this view after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int action = event.getAction();

        switch (action) {
            // Hit testing uses only the x coordinate; any height within the row counts.
            case MotionEvent.ACTION_DOWN:
                if (LanguageUtils.isRightToLeftLanguage())
                    onActionDownRightToLeft(x);
                else
                    onActionDownLeftToRight(x);
                break;
            case MotionEvent.ACTION_UP:
                // Delete wins when both flags are set, and then both are cleared; the price flag
                // alone leads to a price-change request.
                if (canDeleteLine && isDeletePressed) { //delete line
                    receipt.sendDeleteClick(document, line);
                    isDeletePressed = false;
                    isPricePressed = false;
                }
                else if (isSupervisorMode && isPricePressed) {  //change price
                    receipt.sendPricePressedClick(document, line);
                    isPricePressed = false;
                }
                break;
            // A cancelled gesture clears both flags without notifying the receipt.
            case MotionEvent.ACTION_CANCEL:
                isDeletePressed = false;
                isPricePressed = false;
                break;
        }

        // Redraws to show or remove the press highlight; performClick runs on every event, not
        // only on release.
        invalidate();
        performClick();

        return true;
    }

    /**
     * The price zone (last 250 pixels) contains the delete zone (last 80), so in supervisor mode a
     * tap on the icon sets both flags and ACTION_UP resolves it as a delete.
     */
    private void onActionDownLeftToRight(int x) {
        if (canDeleteLine && x > currentWidth - ScreenHelper.getScaled(80))
            isDeletePressed = true;

        if (isSupervisorMode && x > currentWidth - ScreenHelper.getScaled(250))
            isPricePressed = true;
    }

    /**
     * Mirrored zones measured from the left edge: delete below 60 and price below 240 scaled
     * pixels, again overlapping.
     */
    private void onActionDownRightToLeft(int x) {
        if (canDeleteLine && x < ScreenHelper.getScaled(60))
            isDeletePressed = true;

        if (isSupervisorMode && x < ScreenHelper.getScaled(240))
            isPricePressed = true;
    }

}
