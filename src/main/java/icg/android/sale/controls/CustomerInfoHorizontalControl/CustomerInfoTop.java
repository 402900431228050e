/*
 * Draws a fixed-height card of three outlined panels showing a customer's total sales amount,
 * average sale amount and first/last sale dates, all read from the indicators and currency passed
 * to setDataSource. onDraw recomputes every value on each pass. It fills a white rounded
 * background, then draws each label ellipsized to its panel width with the value beneath it. Last,
 * it strokes the three panel outlines with one reused ShapeDrawable. Missing indicators, or a zero
 * count or average, show "-" instead of a value.
 */
package icg.android.sale.controls.CustomerInfoHorizontalControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.Date;

public class CustomerInfoTop extends View {

    /**
     * Horizontal inset for the background; onDraw uses half of it on the left and all of it on the
     * right.
     */
    private final int LATERAL_MARGIN = scale(10, 10);
    /**
     * Fixed view height, as returned by ScreenHelper.scale. It sets the layout params and the
     * bottom of the panel outlines, which stop 20 scaled units above it.
     */
    private final int height = ScreenHelper.scale(140, 140);

    private Currency currency;
    private CustomerIndicators customerIndicators;

    private final TextPaint labelPaint, smallLabelPaint, bigValuePaint;
    private final Paint backGroundPaint;
    private final ShapeDrawable shapeDrawable;
    private final RectF backGroundRectF;

    public CustomerInfoTop(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Width follows the parent and height is fixed at the scaled value above.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = 0;
        this.setLayoutParams(lp);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        labelPaint.setTypeface(AppFont.PMedium15.typeface);
        labelPaint.setTextSize(AppFont.PMedium15.size);
        labelPaint.setColor(-10987432);

        smallLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        smallLabelPaint.setTypeface(AppFont.PLight14.typeface);
        smallLabelPaint.setTextSize(AppFont.PLight14.size);
        smallLabelPaint.setColor(-10987432);

        bigValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        bigValuePaint.setTypeface(AppFont.PLight20.typeface);
        bigValuePaint.setTextSize(AppFont.PLight20.size);
        bigValuePaint.setColor(-10987432);

        // The same radius for all four corners, on both x and y, with no inner cutout, so the
        // shape is a plain rounded-rectangle outline.
        float rad = scale(8, 8);
        float[] outerRadius = new float[]{rad, rad, rad, rad, rad, rad, rad, rad};
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);

        shapeDrawable = new ShapeDrawable(rr);
        Paint paint = shapeDrawable.getPaint();
        // Stroke-only paint: the panels are outlines drawn over the already filled background.
        paint.setColor(-2565675);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scale(1, 1));

        backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundPaint.setStyle(Paint.Style.FILL);
        // -1 is opaque white as a packed ARGB int.
        backGroundPaint.setColor(-1);

        backGroundRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent must be a LinearLayout whose layout params carry an explicit width, or the
        // cast fails. That width, not getWidth(), sets the right edge of the third panel and the
        // room for its label.
        super.onDraw(canvas);

        // Width of the containing layout, used to size the right-hand panel
        int containerWidth = ((LinearLayout) this.getParent()).getLayoutParams().width;

        //We paint the background of the page
        backGroundRectF.left =  LATERAL_MARGIN/2;
        backGroundRectF.top = 0;
        backGroundRectF.right = getWidth() - LATERAL_MARGIN;
        backGroundRectF.bottom = getHeight();
        canvas.drawRoundRect(backGroundRectF, scale(10, 10), scale(10, 10), backGroundPaint);

        // SALES AMOUNT
        String msg = MsgCloud.getMessage("Sales");
        // The label is cut with an ellipsis at 140 scaled units, so starting at x=40 it ends by
        // x=180, inside the first panel's outline (25 to 184).
        canvas.drawText(TextUtils.ellipsize(msg, labelPaint, scale(140, 140), TextUtils.TruncateAt.END).toString(), scale(40, 40), scale(45, 45), labelPaint);

        String value = "-";
        // The total is derived as count times average, e.g. 4 sales at an average of 12.50 gives
        // 50.00. Without indicators, with no sales or with a zero average, the dash stays.
        if (customerIndicators != null && customerIndicators.salesCount > 0 && customerIndicators.saleAmountAverage.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal salesAmount = BigDecimal.valueOf(customerIndicators.salesCount).multiply(customerIndicators.saleAmountAverage);
            value = getAmountAsString(salesAmount);
        }

        // Values share baseline y=105 under labels at y=45, in all three panels.
        canvas.drawText(value, scale(40, 40), scale(105, 105), bigValuePaint);

        // AVERAGE SALES AMOUNT
        msg = MsgCloud.getMessage("AverageSales2");
        canvas.drawText(TextUtils.ellipsize(msg, labelPaint, scale(120, 120), TextUtils.TruncateAt.END).toString(), scale(210, 210), scale(45, 45), labelPaint);

        value = "-";
        // Only a non-zero average is formatted; a zero average shows the dash even when sales
        // exist.
        if (customerIndicators != null && customerIndicators.getSaleAmountAverage().compareTo(BigDecimal.ZERO) != 0) {
            value = getAmountAsString(customerIndicators.saleAmountAverage);
        }

        canvas.drawText(value, scale(210, 210), scale(105, 105), bigValuePaint);

        // FIRST AND LAST SALE
        msg = MsgCloud.getMessage("First") + " - " + MsgCloud.getMessage("LastSale");
        // Available width is the container width minus the panel's left edge (346) and a further
        // 50. With unscaled numbers, an 800-wide container leaves 800-346-50=404 units starting at
        // x=360.
        canvas.drawText(TextUtils.ellipsize(msg, labelPaint, containerWidth - scale(346, 346) - scale(50, 50), TextUtils.TruncateAt.END).toString(), scale(360, 360), scale(45, 45), labelPaint);

        value = "-";
        if (customerIndicators != null) {
            // Any non-null indicators object replaces the dash, whatever its sale count.
            value = customerIndicators.firstSaleDate + " - " + customerIndicators.lastSaleDate;
        }

        canvas.drawText(value, scale(360, 360), scale(105, 105), smallLabelPaint);

        //We draw the rounded rectangle of the panel
        shapeDrawable.setBounds(scale(25, 25), scale(20, 20), scale(184, 184), height - scale(20, 20));
        shapeDrawable.draw(canvas);

        shapeDrawable.setBounds(scale(196, 196), scale(20, 20), scale(334, 334), height - scale(20, 20));
        shapeDrawable.draw(canvas);

        // The third panel stretches to 30 units short of the container width, enclosing the label
        // whose width left a 50-unit margin.
        shapeDrawable.setBounds(scale(346, 346), scale(20, 20), containerWidth - scale(30, 30), height - scale(20, 20));
        shapeDrawable.draw(canvas);
    }

    public String getDateAsString(Date date) {
        String result = "";

        if (date != null) {
            // Null gives an empty string; otherwise DateUtils formats the date in 12-hour form
            // with a null second argument.
            result = DateUtils.getDateAsString12h(date, null);
        }

        return result;
    }

    /**
     * Stores both sources, schedules a redraw and asks the parent to lay out again. The view must
     * already have a parent, since getParent() is dereferenced.
     */
    public void setDataSource(CustomerIndicators customerIndicators, Currency currency) {
        this.customerIndicators = customerIndicators;
        this.currency = currency;

        invalidate();
        this.getParent().requestLayout();
    }

    private String getAmountAsString(BigDecimal amount) {
        // With a currency, its decimal count and its initials (placed according to initialsBefore)
        // format the amount; without one, the two-decimal overload is used.
        if (currency != null) {
            return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        } else {
            return DecimalUtils.getAmountAsString(amount, 2);
        }
    }

    /**
     * Only drops the indicators and requests no redraw, so the dashes appear on the next draw.
     */
    public void clear() {
        customerIndicators = null;
    }

    /**
     * Every call in this class passes the same number for both arguments.
     */
    private int scale(int smallValue, int bigValue) {
        return ScreenHelper.scale(smallValue, bigValue);
    }
}
