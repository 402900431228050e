/*
 * Draws a scaled preview of the label page: a rounded page area, then rows of rounded labels.
 * setLabelDesign converts design units to pixels and builds the rectangles for the first row.
 * onDraw paints that row and repeats it four more times below. setLayout must run before
 * setLabelDesign, because the scale is taken from the width of pageBounds.
 */
package icg.android.bakery.labelDesign.pageConfigFrame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.label.LabelDesign;

import java.util.ArrayList;
import java.util.List;

public class PageConfigView extends CustomView
{
    private LabelDesign labelDesign;

    private final int outColor = 0xffdfdfdf;
    private int radius = ScreenHelper.scale(5);
    private int labelRadius = ScreenHelper.scale(12);

    private float scaleFactor = 1f;
    /**
     * Margin applied on the left, top and right only. The page area reaches the full height at the
     * bottom.
     */
    private int pageMargin = ScreenHelper.scale(40);

    private RectF canvasBounds = new RectF();
    private RectF pageBounds = new RectF();
    /**
     * Reused for every repeated row, so onDraw allocates no rectangles.
     */
    private RectF labelBounds2 = new RectF();

    /**
     * First row of labels, rebuilt on each setLabelDesign.
     */
    private List<RectF> labelsBounds = new ArrayList<>();

    private final Paint backPaint;
    private final Paint linePaint;

    public PageConfigView(Context context)
    {
        super(context);

        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);
    }

    @Override
    public void setLayout(Rect layoutBounds)
    {
        super.setLayout(layoutBounds);

        canvasBounds.set(0, 0, layoutBounds.width(), layoutBounds.height());

        pageBounds.set(pageMargin,  pageMargin, layoutBounds.width() - pageMargin, layoutBounds.height());
    }

    public void setLabelDesign(LabelDesign labelDesign)
    {
        this.labelDesign = labelDesign;
        if (this.labelDesign != null)
        {
            // Example: a page area 830 pixels wide and a page width of 100 give 8.3 pixels per
            // unit, so a label width of 40 becomes 332 pixels. The division is in float, so a page
            // width of 0 gives an infinite or NaN factor rather than an exception.
            scaleFactor = getScaleFactor();

            labelsBounds.clear();

            float labelWidth = labelDesign.width * scaleFactor;
            float labelHeight = labelDesign.height * scaleFactor;
            float labelGapWidth = labelDesign.gapWidth * scaleFactor;

            float labelMargin = ScreenHelper.scale(10);
            float x = pageBounds.left;
            float y = pageBounds.top;

            // Each label takes labelWidth, shrunk by 10 scaled pixels on every side, and the next
            // one starts after the gap. With the numbers above and a gap of 2 (16.6 pixels), label
            // one spans 50 to 362 and the next starts at 388.6. If labelsPerRow is zero or less,
            // no labels are drawn.
            for (int count = 0; count < labelDesign.labelsPerRow; count++)
            {
                RectF labelBounds = new RectF();
                float newX = x + labelWidth;
                labelBounds.set(x + labelMargin,  y + labelMargin, newX - labelMargin, y + labelHeight - labelMargin);
                labelsBounds.add(labelBounds);
                x = newX + labelGapWidth;
            }
        }
        invalidate();
    }

    public float getScaleFactor()
    {

        // labelDesign must not be null here.
        return pageBounds.width() / (float)labelDesign.getPageWidth();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The whole view is filled before the page area is drawn over it.
        canvas.drawColor(outColor);

        backPaint.setColor(0xffefefef);
        canvas.drawRoundRect(pageBounds, radius, radius, backPaint);

        int labelWidth = labelDesign != null ? labelDesign.width : 0;
        int labelHeight = labelDesign != null ? labelDesign.height : 0;

        for (RectF labelBounds : labelsBounds)
        {
            backPaint.setColor(0xffffffff);
            canvas.drawRoundRect(labelBounds, labelRadius, labelRadius, backPaint);

            linePaint.setColor(0xff888888);
            canvas.drawRoundRect(labelBounds, labelRadius, labelRadius, linePaint);
        }

        // The first row is repeated four times below itself, giving five rows. Each step down is
        // the drawn label height, taken after the margins, plus 20 scaled pixels. Nothing clips
        // these rows to pageBounds.
        if (!labelsBounds.isEmpty())
        {
            float labelMargin = ScreenHelper.scale(20);
            float y = labelsBounds.get(0).height() + labelMargin;

            for (int count = 0; count < 4; count++)
            {
                for (RectF labelBounds : labelsBounds)
                {
                    labelBounds2.set(labelBounds.left, labelBounds.top + y, labelBounds.right, labelBounds.bottom + y);

                    backPaint.setColor(0xffffffff);
                    canvas.drawRoundRect(labelBounds2, labelRadius, labelRadius, backPaint);

                    linePaint.setColor(0xff888888);
                    canvas.drawRoundRect(labelBounds2, labelRadius, labelRadius, linePaint);
                }
                y = y + labelsBounds.get(0).height() + labelMargin;
            }
        }
    }
}
