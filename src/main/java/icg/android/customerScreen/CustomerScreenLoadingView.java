/*
 * Draws a panel with a turning 270-degree arc and a centred message beneath it. Each onDraw moves
 * the arc start on by 10 degrees and, while the view is visible, schedules another draw 50 ms
 * later. This means the animation stops by itself once the view is hidden. setMessage swaps the
 * text (null becomes empty) and redraws.
 */
package icg.android.customerScreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.customerScreen.controls.CustomerScreenView;
import icg.android.customerScreen.controls.ScreenHelperSecondScreen;

/** A wait message on the customer screen while the receipt's QR is being prepared, with a turning arc. */
public class CustomerScreenLoadingView extends CustomerScreenView {

    private String message = "";
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int arcStart = 0;

    public CustomerScreenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ScreenHelperSecondScreen.getScaled(10));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = ScreenHelperSecondScreen.getScaled(30);
        fillPaint.setColor(color.getPanelColor());
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), margin / 2f, margin / 2f, fillPaint);
        // The arc's square is a third of the shorter side, centred horizontally at a third of the
        // height; for example, 600x900 gives a size of 200 centred at (300, 300).
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float cx = getWidth() / 2f, cy = getHeight() / 3f;
        arcPaint.setColor(color.getAccentColor());
        canvas.drawArc(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, arcStart, 270, false, arcPaint);
        // The text box starts one margin below the bottom of the arc and is a third of the view's
        // height tall.
        drawText(canvas, message, margin, (int) (cy + size / 2) + margin, getWidth() - 2 * margin, getHeight() / 3,
                ScreenHelperSecondScreen.getScaled(30), color.getTextColor(), Layout.Alignment.ALIGN_CENTER, false);
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle within 0 to 350, so 350 plus 10 wraps to 0.
            arcStart = (arcStart + 10) % 360;
            postInvalidateDelayed(50);
        }
    }
}
