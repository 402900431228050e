/*
 * Draws the companion card to the sales-amount card. One outlined panel is split by a vertical
 * line into the total document count on the left and the shop and online counts with their
 * percentages on the right. A second panel lists up to two top-selling families. All values come
 * from the indicators given to setDataSource and are recomputed in every onDraw; absent
 * indicators, zero counts or an empty family list show "-". One TextPaint, smallValuePaint, is
 * recoloured between counts and percentages, so each step sets its colour before use.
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
import icg.tpv.entities.product.TopFamily;

public class CustomerInfoTotal extends View {

    /**
     * HEIGHT and height hold the same value. The constructor sizes the view with HEIGHT, while
     * onDraw uses height for the divider and the outline bottoms.
     */
    public final int HEIGHT = ScreenHelper.scale(140, 140);

    /**
     * Mirrors the sales-amount card's insets: full margin on the left, half on the right.
     */
    private final int LATERAL_MARGIN = scale(10, 10);
    public final int height = ScreenHelper.scale(140, 140);

    private CustomerIndicators customerIndicators;

    private final TextPaint labelPaint, smallValuePaint, smallLabelPaint, bigValuePaint;
    private final Paint linePaint,backGroundPaint;
    private final ShapeDrawable shapeDrawable;
    private final RectF backGroundRectF;

    public CustomerInfoTotal(Context context, AttributeSet attrs) {
        super(context, attrs);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, HEIGHT);
        lp.topMargin = 0;
        this.setLayoutParams(lp);

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        labelPaint.setTypeface(AppFont.PMedium15.typeface);
        labelPaint.setTextSize(AppFont.PMedium15.size);
        labelPaint.setColor(-10987432);

        smallValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        smallValuePaint.setTypeface(AppFont.PLight14.typeface);
        smallValuePaint.setTextSize(AppFont.PLight14.size);
        smallValuePaint.setColor(-10987432);

        smallLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        smallLabelPaint.setTypeface(AppFont.PMedium14.typeface);
        smallLabelPaint.setTextSize(AppFont.PMedium14.size);
        smallLabelPaint.setColor(-10987432);

        bigValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        bigValuePaint.setTypeface(AppFont.PLight20.typeface);
        bigValuePaint.setTextSize(AppFont.PLight20.size);
        bigValuePaint.setColor(-10987432);

        float rad = scale(8, 8);
        float[] outerRadius = new float[]{rad, rad, rad, rad, rad, rad, rad, rad};
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);

        // Its paint is set further down to a 1-unit stroke, so the shape draws only outlines.
        shapeDrawable = new ShapeDrawable(rr);

        // Used only for the vertical divider; its colour matches the outline stroke.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(-2565675);
        linePaint.setStrokeWidth(scale(1, 1));

        backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundPaint.setStyle(Paint.Style.FILL);
        backGroundPaint.setColor(-1);

        Paint paint = shapeDrawable.getPaint();
        paint.setColor(-2565675);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scale(1, 1));

        backGroundRectF = new RectF();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent must be a LinearLayout with an explicit width in its layout params, or the
        // cast fails. That width sizes the family panel and its label.
        super.onDraw(canvas);

        // Width of the containing layout, used to size the right-hand panel
        int containerWidth = ((LinearLayout) this.getParent()).getLayoutParams().width;

        //We paint the background of the page
        backGroundRectF.left = LATERAL_MARGIN;
        backGroundRectF.top = 0;
        backGroundRectF.right = getWidth() - LATERAL_MARGIN/2;
        backGroundRectF.bottom = getHeight();
        canvas.drawRoundRect(backGroundRectF, scale(10, 10), scale(10, 10), backGroundPaint);

        //We draw the content

        canvas.drawLine(scale(190, 190), scale(30, 30), scale(190, 190), height - scale(30, 30), linePaint);

        // TOTAL SALES
        String msg = MsgCloud.getMessage("TotalDocuments");
        // The label is ellipsized to 140 units from x=40, so it ends before the divider at x=190.
        canvas.drawText(TextUtils.ellipsize(msg, labelPaint, scale(140, 140), TextUtils.TruncateAt.END).toString(), scale(40, 40), scale(45, 45), labelPaint);

        String value = "-";
        // Zero or negative counts show the dash, as do missing indicators.
        if (customerIndicators != null && customerIndicators.salesCount > 0) {
            value = String.valueOf(customerIndicators.salesCount);
        }

        canvas.drawText(value, scale(40, 40), scale(105, 105), bigValuePaint);

        // POS DOCS
        msg = MsgCloud.getMessage("TotalShop");
        // The shared paint is reset to the dark text colour because the percentage draws below
        // switch it to another colour.
        smallValuePaint.setColor(-10987432);

        //Now we add the label for the shop sales
        canvas.drawText(TextUtils.ellipsize(msg, labelPaint, scale(140, 140), TextUtils.TruncateAt.END).toString(), scale(205, 205), scale(45, 45), smallLabelPaint);

        smallValuePaint.setColor(-10987432);

        value = "-";
        if (customerIndicators != null && customerIndicators.shopSalesCount > 0) {
            value = String.valueOf(customerIndicators.shopSalesCount);
        }

        //Now we add the count of the shop sales
        canvas.drawText(value, scale(205, 205), scale(65, 65), smallValuePaint);

        String shopSales = value;
        smallValuePaint.setColor(-6635688);
        // A percentage is computed only when a count was shown, which guarantees
        // customerIndicators is non-null here. It is rounded to two decimals: 33.3333 becomes
        // 3333.33, rounds to 3333 and prints as 33.33%, while 50.0 prints as 50.0% because the
        // double is appended as is.
        value = !shopSales.equals("-")? Math.round(customerIndicators.getShopSalesPercentage()*100.0)/100.0 + "%": shopSales;
        // Drawn at x=250 on the count's baseline, beside the count at x=205.
        canvas.drawText(value, scale(250, 250), scale(65, 65), smallValuePaint);

        // ONLINE DOCS
        msg = MsgCloud.getMessage("TotalOnline");

        smallValuePaint.setColor(-10987432);
        //Now we add the label for the Online sales
        canvas.drawText(TextUtils.ellipsize(msg, labelPaint, scale(140, 140), TextUtils.TruncateAt.END).toString(), scale(205, 205), scale(90, 90), smallLabelPaint);

        value = "-";
        // Same rule as the shop count: a positive count with indicators present, otherwise the
        // dash.
        if (customerIndicators != null && customerIndicators.onlineSalesCount > 0) {
            value = String.valueOf(customerIndicators.onlineSalesCount);
        }
        smallValuePaint.setColor(-10987432);
        //Now we add the count of the Online sales
        canvas.drawText(value, scale(205, 205), scale(110, 110), smallValuePaint);

        String onlineSales = value;
        smallValuePaint.setColor(-6635688);
        // Same guard and two-decimal rounding as the shop percentage.
        value = !onlineSales.equals("-")? Math.round(customerIndicators.getOnlineSalesPercentage()*100.0)/100.0 + "%": onlineSales;
        canvas.drawText(value, scale(250, 250), scale(110, 110), smallValuePaint);

        // FAMILIES
        msg = MsgCloud.getMessage("TopSellingCategories");
        // Family names use the dark colour, undoing the percentage colour the online step left on
        // the shared paint.
        smallValuePaint.setColor(-10987432);
        // Label width is the container width minus the panel's left edge (346) and a further 40.
        // With unscaled numbers, an 800-wide container leaves 414 units from x=360.
        canvas.drawText(TextUtils.ellipsize(msg, labelPaint, containerWidth - scale(346, 346) - scale(25, 25) - scale(15, 15), TextUtils.TruncateAt.END).toString(), scale(360, 360), scale(45, 45), labelPaint);

        if (customerIndicators != null && !customerIndicators.getTopFamilies().isEmpty()) {
            //Now we get the families and we add the first two to the panel
            int startingY = scale(75, 75);
            // The counter lets only the first two families be drawn, at y=75 and y=95; the loop
            // still walks the rest without drawing them.
            int loop = 1;
            for (TopFamily topFamily : customerIndicators.getTopFamilies()) {
                if (loop<=2){
                    canvas.drawText(topFamily.getName(), scale(360, 360), startingY, smallValuePaint);
                    startingY = startingY + scale(20, 20);
                }
                loop++;
            }
        } else {
            // Two dashes fill the same two rows when there are no indicators or no families.
            canvas.drawText("-", scale(360, 360), scale(75, 75), smallValuePaint);
            canvas.drawText("-", scale(360, 360), scale(95, 95), smallValuePaint);
        }

        //We draw the rounded rectangle of the panel
        shapeDrawable.setBounds(scale(30, 30), scale(20, 20), scale(334, 334), height - scale(20, 20));
        shapeDrawable.draw(canvas);

        // The family panel ends 25 units short of the container width.
        shapeDrawable.setBounds(scale(346, 346), scale(20, 20), containerWidth - scale(25, 25), height - scale(20, 20));
        shapeDrawable.draw(canvas);

    }

    /**
     * Only schedules a redraw; unlike the sales-amount card, it requests no parent layout.
     */
    public void setDataSource(CustomerIndicators customerIndicators) {
        this.customerIndicators = customerIndicators;
        invalidate();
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
