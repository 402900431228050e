/*
 * Draws the receipt's summary rows under a separator line: an order discount, a service charge
 * percentage and a tax-not-included note, each only when it applies. calculateHeight reports the
 * height those rows need, and ReceiptControl reads it on refresh to size this view. onDraw paints
 * the rows top to bottom in steps of LINE_HEIGHT, using the same conditions.
 */
package icg.android.sale.controls.receiptControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ReceiptFooter extends View {

    private final int LINE_HEIGHT;
    private final int INITIAL_MARGIN;
    private final int LATERAL_MARGIN;
    /**
     * The pattern #.### prints up to three decimals without trailing zeros, so 10 becomes 10 and
     * 12.3456 becomes 12.346.
     */
    private final DecimalFormat unitsFormat;
    private final TextPaint labelPaint;
    private final TextPaint valuePaint;
    private final Paint linePaint;

    private Document document;

    public ReceiptFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        LINE_HEIGHT = ScreenHelper.scale(50, 40);
        INITIAL_MARGIN = ScreenHelper.scale(10, 10);
        LATERAL_MARGIN = ScreenHelper.scale(35, 35);

        unitsFormat = new DecimalFormat("#.###");

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        labelPaint.setColor(0xFF989898);
        labelPaint.setTypeface(AppFont.PRegular25.typeface);
        labelPaint.setTextSize(AppFont.PRegular25.size);

        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        valuePaint.setColor(0xFF989898);
        valuePaint.setTypeface(AppFont.PRegular25.typeface);
        valuePaint.setTextSize(AppFont.PRegular25.size);
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenHelper.scale(2, 2));
        linePaint.setColor(0xFFD8D9D5);
    }

    /**
     * Repaints at once, but the new height takes effect only when calculateHeight is read again.
     */
    public void setDocument(Document document) {
        this.document = document;
        invalidate();
    }

    /**
     * Adds one LINE_HEIGHT for each row to show, plus INITIAL_MARGIN when there is any row; a null
     * document or no rows gives 0. For example, tax excluded with a 10% discount and no service
     * charge gives 2 * LINE_HEIGHT + INITIAL_MARGIN.
     */
    protected int calculateHeight() {
        int height = 0;
        if (document != null) {
            if (!document.getHeader().isTaxIncluded)
                height += LINE_HEIGHT;

            // A discount by amount takes precedence, so having both kinds still counts as one row.
            if (document.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0)
                height += LINE_HEIGHT;
            else if (document.getHeader().getDiscountPercentage().compareTo(BigDecimal.ZERO) != 0)
                height += LINE_HEIGHT;

            // A missing service charge and a percentage of zero or less both add nothing.
            if (document.getHeader().getServiceCharge() != null)
                if (document.getHeader().getServiceCharge().percentage > 0)
                    height += LINE_HEIGHT;
        }
        return height > 0 ? height + INITIAL_MARGIN : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.WHITE);

        if (document != null) {
            int verticalMargin = ScreenHelper.scale(15, 15);

            //draw a line at top
            canvas.drawLine(0, 0, ScreenHelper.screenWidth, 0, linePaint);

            // y marks the bottom of the current row and each text baseline sits verticalMargin
            // above it, so the first baseline is at INITIAL_MARGIN + LINE_HEIGHT - verticalMargin.
            int y = INITIAL_MARGIN + LINE_HEIGHT;

            String discountText = "";
            if (document.getHeader().getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) {
                // Amount discounts use the header's own formatting; percentages get a minus sign
                // and the #.### pattern, so 12.5 becomes -12.5%.
                discountText = document.getHeader().getAmountAsString(document.getHeader().getDiscountByAmount(), true);
            } else if (document.getHeader().getDiscountPercentage().compareTo(BigDecimal.ZERO) != 0)
                discountText = "-" + unitsFormat.format(document.getHeader().getDiscountPercentage()) + "%";

            if (!discountText.isEmpty()) {
                canvas.drawText(MsgCloud.getMessage("Discount"), LATERAL_MARGIN, y - verticalMargin, labelPaint);
                // valuePaint is right-aligned, so the values end LATERAL_MARGIN from the screen's
                // right edge.
                canvas.drawText(discountText, ScreenHelper.screenWidth - LATERAL_MARGIN, y - verticalMargin, valuePaint);
                y += LINE_HEIGHT;
            }

            if (document.getHeader().getServiceCharge() != null)
                if (document.getHeader().getServiceCharge().percentage > 0) {
                    canvas.drawText(MsgCloud.getMessage("ServiceCharge"), LATERAL_MARGIN, y - verticalMargin, labelPaint);

                    String serviceCharge = document.getHeader().getServiceCharge().percentage + "%";
                    canvas.drawText(serviceCharge, ScreenHelper.screenWidth - LATERAL_MARGIN, y - verticalMargin, valuePaint);

                    y += LINE_HEIGHT;
                }

            // The tax note is the last row, so y is not advanced after it.
            if (!document.getHeader().isTaxIncluded)
                canvas.drawText(MsgCloud.getMessage("TaxNotIncluded"), LATERAL_MARGIN, y - verticalMargin, labelPaint);
        }
    }
}
