/*
 * Draws one sale-document line as a custom row view: units, product name (optionally split from
 * its size), total, creation time, time elapsed and seller on the first row, then size and color,
 * nested modifiers and serial or batch numbers beneath. Column geometry is built only once
 * setRegisterGrid receives a non-null grid, and drawing reads both those columns and the grid's
 * color. onDraw draws nothing until setDocument and setDocumentLine have supplied data. The field
 * pyModifier is a shared vertical cursor that drawModifiers and drawSerialNumbers advance in turn.
 * getLineHeight reports the row height, and onTimeTick redraws so the elapsed time stays current.
 */
package icg.android.saleRegister.registerGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterGridLine extends View implements TimeUpdatable {
    private RegisterGrid grid; //recibe su padre

    public int lineNumber;
    private int pyModifier; //posición y donde se dibujará el siguiente modificador

    private Document document;
    private DocumentLine documentLine;

    private GridColumn unitsColumn;
    private GridColumn productNameColumn;
    private GridColumn productSizeNameColumn;
    private GridColumn sizeNameColumn;
    private GridColumn totalColumn;
    private GridColumn timeColumn;
    private GridColumn sellerNameColumn;
    private GridColumn timeSinceColumn;
    /**
     * Column widths here are unscaled units; GridColumn scales them to pixels.
     */
    private final int unitsColumnWidth = 90;
    /**
     * Not final because calculateColumnWidths shrinks it, and the reduction stays in the field.
     */
    private int productNameColumnWidth = 250;
    private final int sellerNameColumnWidth = ScreenHelper.isHorizontal ? 250 : 160;
    private final int totalColumnWidth = 140;
    private final int timeColumnWidth = 140;
    private final int timeSinceColumnWidth = ScreenHelper.isHorizontal ? 200 : 100;
    private final int SECOND_LINE_HEIGHT = ScreenHelper.getScaled(25);
    private final int saleLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 50);
    /**
     * Stays 0 until getLineHeight sees a product size with a size or color name.
     */
    private int sizeAndColorLineHeight = 0;
    private final int modifierHeight = ScreenHelper.getScaled(28);

    private final DecimalFormat unitsFormat;
    private final SimpleDateFormat timeFormat;

    private final Rect gridLineBounds = new Rect();
    private final Rect columnBounds = new Rect();
    private final ShapeDrawable selectionShape;

    private final TextPaint normalTextPaint;
    private final TextPaint bigTextPaint;
    private final TextPaint commentTextPaint;
    private final Paint linePaint;

    private boolean hasSizeAndColor = false;
    private ProductSize productSize;

    public RegisterGridLine(Context context) {
        super(context);

        unitsFormat = new DecimalFormat("#.###");
        timeFormat = new SimpleDateFormat("HH:mm");

        float r = 3;
        float[] outerR = new float[] { r, r, r, r, r, r, r, r};
        selectionShape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        selectionShape.getPaint().setAntiAlias(true);
        selectionShape.getPaint().setStyle(Style.FILL);
        selectionShape.getPaint().setStrokeWidth(1);

        normalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        normalTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        normalTextPaint.setTextAlign(Align.LEFT);
        normalTextPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 25));
        normalTextPaint.setFakeBoldText(false);
        normalTextPaint.setTextSkewX(0);

        bigTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        bigTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        bigTextPaint.setTextAlign(Align.LEFT);
        bigTextPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 28));
        bigTextPaint.setFakeBoldText(true);
        bigTextPaint.setTextSkewX(0);

        commentTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        commentTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        commentTextPaint.setTextAlign(Align.LEFT);
        commentTextPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 19 : 24));
        commentTextPaint.setFakeBoldText(false);
        commentTextPaint.setTextSkewX(-.25f);

        linePaint = new Paint();
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(0xFF666666);
    }

    /**
     * The grid's layout width is divided by the screen scale so it can be compared with the
     * unscaled column widths.
     */
    public void setRegisterGrid(RegisterGrid registerGrid) {
        this.grid = registerGrid;

        if(registerGrid != null) {
            int gridWidth = (int) (registerGrid.getLayoutParams().width / ScreenHelper.getScale());
            calculateColumnWidths(gridWidth);
        }
    }

    /**
     * Sums the fixed columns, a 25-unit gap and the product name width. While the sum exceeds the
     * grid width, the product name width drops by 40 and the check repeats. Example, horizontal:
     * 90+25+140+140+250+200+250 = 1095; with a grid of 1000 the name width goes 250→210→170→130,
     * and the sum 975 fits. This width only gates the loop, because setColumnWidths sizes the
     * description from whatever space is left.
     */
    private void calculateColumnWidths(int gridWidth) {
        int totalColumnsWidth = unitsColumnWidth + 25 + totalColumnWidth + timeColumnWidth + sellerNameColumnWidth + timeSinceColumnWidth + productNameColumnWidth;

        if(totalColumnsWidth > gridWidth) {
            productNameColumnWidth -= 40;
            calculateColumnWidths(gridWidth);
        }
        else {
            setColumnWidths(gridWidth);
        }
    }

    /**
     * Places columns from right to left, starting 55 units in from the grid's right edge, and each
     * placement consumes width. Example, horizontal with gridWidth 1280: width 1225, time-since at
     * 1025, seller at 775, time at 630, total at 485, leaving a description width of 375.
     */
    private void setColumnWidths(int gridWidth) {
        int width = gridWidth - 55;

        unitsColumn = new GridColumn(5, unitsColumnWidth);

        // Only in horizontal mode does time-since take its own space. In vertical mode the seller
        // column shares the same right edge, and the elapsed time is drawn under the seller
        // instead.
        if(ScreenHelper.isHorizontal) {
            timeSinceColumn = new GridColumn(width - timeSinceColumnWidth, timeSinceColumnWidth);
            width -= timeSinceColumnWidth;
        }
        else
            timeSinceColumn = new GridColumn(width - timeSinceColumnWidth, timeSinceColumnWidth);


        sellerNameColumn = new GridColumn(width - sellerNameColumnWidth, sellerNameColumnWidth);
        width -= sellerNameColumnWidth;

        timeColumn = new GridColumn(width - timeColumnWidth - 5, timeColumnWidth);
        width -= (timeColumnWidth + 5);

        totalColumn = new GridColumn(width - totalColumnWidth - 5, totalColumnWidth);
        width -= (totalColumnWidth + 5);

        int tDescColumnWidth = width - 110; //la columna de descripción empieza en 105

        // All three description columns start at 105. The product-plus-size column takes the full
        // width, and the split version gives the name 60% and the size the following 40% (for 375:
        // 225 at 105, then 150 at 330).
        productSizeNameColumn = new GridColumn(105, tDescColumnWidth);
        productNameColumn = new GridColumn(105, ((int) (tDescColumnWidth * 0.6f)));
        sizeNameColumn = new GridColumn(105 + ((int) (tDescColumnWidth * 0.6f)), (int) (tDescColumnWidth * 0.4f));
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setDocumentLine(DocumentLine line) {
        this.documentLine = line;
    }

    public void setProductSize(ProductSize productSize) {
        this.productSize = productSize;
        // Set only when a size exists and has a dimension or color name; it drives both the extra
        // row and whether the name may be split.
        hasSizeAndColor = productSize != null && (!productSize.getDimensionValue1Name().isEmpty() || !productSize.getColorName().isEmpty());
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (document == null || documentLine == null)
            return;

        // grid must already be set here; the selection shape only takes its color in this method.
        selectionShape.getPaint().setColor(grid.color);

        int selectionRectMargin = ScreenHelper.getScaled(2);
        gridLineBounds.set(selectionRectMargin, selectionRectMargin, getWidth() - selectionRectMargin, getHeight() - selectionRectMargin);

        // Selected lines use light text and negative lines a reddish tone; the bold time paint
        // ignores the negative state.
        int textColor = 0xFF111111;
        if (documentLine.isSelected) {
            textColor = 0xFFEFEFEF;
        } else if (documentLine.isNegative()) {
            textColor = 0xEEB54B4B;
        }

        normalTextPaint.setColor(textColor);
        commentTextPaint.setColor(textColor);
        bigTextPaint.setColor(documentLine.isSelected ? 0xFFEFEFEF : 0xFF111111);

        drawLine(canvas);

        // Separator along the bottom edge, inset by the same margin as the bounds.
        canvas.drawLine(selectionRectMargin, getHeight() - selectionRectMargin, getWidth() - selectionRectMargin, getHeight() - selectionRectMargin, linePaint);

    }


    private void drawLine(Canvas canvas) {

        int py = ScreenHelper.getScaled(30); //the vertical position (baseline) to draw the text of the first row.

        drawText(canvas, getUnits(), unitsColumn, py, normalTextPaint, Align.RIGHT);
        // Splits the name only when the line has a size name, the combined name overflows its
        // column, and no size/color row will be drawn. The product name minus " " + size name is
        // ellipsized into the 60% column, and the size goes into the 40% column.
        if(documentLine.getSizeName() != null && !documentLine.getSizeName().isEmpty() && normalTextPaint.measureText(documentLine.getProductSizeName()) > productSizeNameColumn.width && !hasSizeAndColor){
            CharSequence productName = documentLine.getProductName().replace(" " + documentLine.getSizeName(), "");
            drawText(canvas, TextUtils.ellipsize(productName, normalTextPaint, productNameColumn.width, TextUtils.TruncateAt.END).toString(), productNameColumn, py, normalTextPaint, Align.LEFT);
            drawText(canvas, documentLine.getSizeName(), sizeNameColumn, py, normalTextPaint, Align.LEFT);
        }
        else{
            drawText(canvas, documentLine.getProductSizeName(), productSizeNameColumn, py, normalTextPaint, Align.LEFT);
        }

        drawText(canvas, getTotalAmountToShow(), totalColumn, py, normalTextPaint, Align.RIGHT);

        String productTime = documentLine.creationTime != null ? timeFormat.format(documentLine.creationTime) : "";
        drawText(canvas, productTime, timeColumn, py + ScreenHelper.getScaled(1), bigTextPaint, Align.CENTER);

        Date today = DateUtils.getCurrentDateTime();
        // The elapsed time is recomputed on each draw against the current time, which is why
        // onTimeTick only needs to invalidate.
        String productTimeSince = DateUtils.getFormattedTimeBetweenDates(documentLine.creationTime, today);

        if(ScreenHelper.isHorizontal) {
            drawText(canvas, productTimeSince, timeSinceColumn, py + ScreenHelper.getScaled(1), bigTextPaint, Align.RIGHT);
            drawText(canvas, documentLine.sellerName, sellerNameColumn, py, normalTextPaint, Align.RIGHT);
        }
        else {
            drawText(canvas, documentLine.sellerName, sellerNameColumn, py, normalTextPaint, Align.RIGHT);
            int secondLinePy = py + ScreenHelper.getScaled(SECOND_LINE_HEIGHT);
            drawText(canvas, productTimeSince, sellerNameColumn, secondLinePy, normalTextPaint, Align.RIGHT);
        }

        // In vertical mode, moves past the second row that holds the elapsed time.
        py += ScreenHelper.isHorizontal ? 0 : ScreenHelper.getScaled(22);

        if (productSize != null && (!productSize.getDimensionValue1Name().isEmpty() || !productSize.getColorName().isEmpty())) {
            py += ScreenHelper.getScaled(28);
            drawSizeAndColor(canvas, py);
        }

        // Modifiers start one modifier height below the last drawn row.
        pyModifier = py + modifierHeight;

        if (!documentLine.getModifiers().isEmpty()) {
            drawModifiers(canvas, documentLine, 0);
            // Leaves one blank modifier-height gap between the modifiers and any serial numbers.
            pyModifier += modifierHeight;
        }

        if (!documentLine.getLineSerialNumbers().isEmpty()) {
            drawSerialNumbers(canvas, documentLine);
        }
    }

    private void drawSizeAndColor(Canvas canvas, int py){
        String sizeAndColorName;

        if(!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty()) {
            sizeAndColorName = productSize.getDimensionValue1Name() + " - " + productSize.getColorName();
        }
        else{
            sizeAndColorName = !productSize.getDimensionValue1Name().isEmpty() ? productSize.getDimensionValue1Name() : productSize.getColorName();
        }

        commentTextPaint.setTextAlign(Align.LEFT);
        canvas.drawText(sizeAndColorName, productSizeNameColumn.px, py, commentTextPaint);
    }

    /**
     * Recursive: each nesting level indents by 25 scaled units and draws on the shared pyModifier
     * cursor, which advances by one modifier height per visible modifier. A hidden modifier is
     * skipped together with its own sub-modifiers.
     */
    private void drawModifiers(Canvas canvas, DocumentLine line, int level) {
        for (DocumentLine modifier : line.getModifiers()) {
            if (modifier.isHidden)
                continue;

            int modifierLevel = level + 1;
            String productName = modifier.getProductSizeName();
            // Unit counts other than 0 and 1 become a prefix, e.g. 2.5 units gives "2.5 x Name".
            if (modifier.getUnits() != 1 && modifier.getUnits() != 0) {
                DecimalFormat modifierFormat = new DecimalFormat("#.##");
                productName = modifierFormat.format(modifier.getUnits())  + " x " + productName;
            }

            int px = ScreenHelper.getScaled(25 * modifierLevel);
            commentTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(productName, productSizeNameColumn.px + px, pyModifier, commentTextPaint);

            String productAmount = getModifierAmountToShow(modifier);
            if(productAmount != null) {
                drawText(canvas, productAmount, totalColumn, pyModifier, commentTextPaint, Align.RIGHT);
            }
            pyModifier += modifierHeight;

            if (!modifier.getModifiers().isEmpty()) {
                drawModifiers(canvas, modifier, modifierLevel);
            }
        }

    }

    /**
     * Each entry shows the batch number when one is present, otherwise the serial number, indented
     * one level and advancing the shared cursor.
     */
    private void drawSerialNumbers(Canvas canvas, DocumentLine line){
        for(DocumentLineSerialNumber serialNumber : line.getLineSerialNumbers()) {

            String text;

            if(serialNumber.getBatchNumber() != null && !serialNumber.getBatchNumber().isEmpty()){
                text = MsgCloud.getMessage("Batch") + " " + serialNumber.getBatchNumber();
            }
            else {
                text = MsgCloud.getMessage("SerialNumberShort") + " " + serialNumber.getSerialNumber();
            }

            int px = ScreenHelper.getScaled(25);
            commentTextPaint.setTextAlign(Align.LEFT);
            canvas.drawText(text, productSizeNameColumn.px + px, pyModifier, commentTextPaint);

            pyModifier += modifierHeight;
        }
    }

    /**
     * Clips to the column's horizontal span (full screen height vertically) so long text cannot
     * spill into neighbouring columns. save/restore keeps the clip from affecting later drawing.
     * The alignment is written into the shared paint, so the x anchor is the column's left edge,
     * right edge or center to match.
     */
    private void drawText(Canvas canvas, String text, GridColumn column, int py, TextPaint paint, Align align) {

        if (text == null)
            return;

        columnBounds.set(column.px, 0, column.px + column.width, ScreenHelper.screenHeight);

        canvas.save();
        canvas.clipRect(columnBounds);

        paint.setTextAlign(align);

        switch (align) {
            case LEFT:
                canvas.drawText(text, column.px, py, paint);
                break;
            case RIGHT:
                canvas.drawText(text, column.px + column.width, py, paint);
                break;
            case CENTER:
                canvas.drawText(text, column.px + (column.width / 2), py, paint);
                break;
            default:
                break;
        }

        canvas.restore();
    }

    protected Rect getBounds() {
        final Rect bounds = new Rect(0, 0, getWidth(), getHeight());

        return bounds;
    }

    /**
     * Sum of the base row height plus one modifier height per modifier and per serial number, a
     * size/color row when present, and the elapsed-time row in vertical mode. Without data it
     * returns only the base parts.
     */
    public int getLineHeight() {

        int horizontalTimeSinceHeight = !ScreenHelper.isHorizontal ? ScreenHelper.getScaled(SECOND_LINE_HEIGHT) : 0;

        if (document == null || documentLine == null)
            return saleLineHeight + sizeAndColorLineHeight + horizontalTimeSinceHeight;

        int numModifiers = documentLine.getModifiersCount();
        int numNumberSeries = documentLine.getLineSerialNumbers().size();
        if(hasSizeAndColor)
            sizeAndColorLineHeight = ScreenHelper.getScaled(28);

        return saleLineHeight + numModifiers * modifierHeight + numNumberSeries * modifierHeight + sizeAndColorLineHeight + horizontalTimeSinceHeight;
    }

    private String getUnits() {
        // Weighed products use the scale formatter; others show up to three decimals, e.g. 1.5 →
        // "1.5".
        if (documentLine.isProductByWeight) {
            return ScaleFormatter.formatWeightedUnits(documentLine.getUnits());
        } else {
            return unitsFormat.format(documentLine.getUnits());
        }
    }

    /**
     * Shows the net amount when the document includes tax, otherwise the base amount. A menu with
     * more than one tax is recomputed as price × units minus either its fixed discount or its
     * percentage, e.g. 10 × 2 with 15% gives 20 − 3 = 17. When the line has discounts and priced
     * modifiers, the line's discount (with taxes if tax-included) is added back before formatting.
     */
    private String getTotalAmountToShow() {
        BigDecimal amount = document.getHeader().isTaxIncluded ? documentLine.getNetAmount() : documentLine.getBaseAmount();
        if(documentLine.isMenu && documentLine.getTaxes().size() > 1){
            amount = documentLine.getPrice().multiply(BigDecimal.valueOf(documentLine.getUnits()));
            if (documentLine.isDiscountByAmount && documentLine.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0)
                amount = amount.subtract(documentLine.getDiscountAmount());
            else {
                if (documentLine.discount != 0)
                    amount = amount.subtract(amount.multiply(new BigDecimal(documentLine.discount)).divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP));

            }
        }

        if(documentLine.lineHasDiscounts() && documentLine.hasModifiersWithPrices())
            return ScaleFormatter.formatAmount(document.getHeader().isTaxIncluded ? amount.add(documentLine.getDiscountAmountWithTaxes()) : amount.add(documentLine.getDiscountAmount()));
        else
            return ScaleFormatter.formatAmount(amount);

    }

    /**
     * Returns null for zero-priced modifiers so no amount is drawn. Positive amounts get a "+"
     * prefix, and the discount is added back the same way as for the line total.
     */
    private String getModifierAmountToShow(DocumentLine modifier){
        if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
            String sign = modifier.getNetAmount().doubleValue() > 0 ? "+" : "";
            return document.getHeader().isTaxIncluded ? sign + ScaleFormatter.formatAmount(modifier.getNetAmount().add(modifier.getDiscountAmountWithTaxes())) : sign + ScaleFormatter.formatAmount(modifier.getBaseAmount().add(modifier.getDiscountAmount()));
        } else {
            return null;
        }
    }

    /**
     * Redraws the row so the elapsed-time text is refreshed.
     */
    @Override
    public void onTimeTick() {
        invalidate();
    }

    /**
     * Takes unscaled position and width and stores them already scaled to pixels.
     */
    private static class GridColumn {
        public int px;
        public int width;

        public GridColumn(int px, int width){
            this.px = ScreenHelper.getScaled(px);
            this.width = ScreenHelper.getScaled(width);
        }
    }
}
