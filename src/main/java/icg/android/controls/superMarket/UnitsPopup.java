/*
 * Shows a black rounded badge near the bottom centre of the screen with a unit count such as "x
 * 2.5", and tells its listener when the user taps it. It starts hidden. show sets the text and
 * widens the view to fit it, and a touch release sends command 106 to the listener.
 */
package icg.android.controls.superMarket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;

import java.text.DecimalFormat;

public class UnitsPopup extends View {
    private final int MINIUM_WIDTH = ScreenHelper.getScaled(80);
    private final int TEXT_MARGIN = ScreenHelper.getScaled(15);
    /**
     * Fixed after construction; only the width changes, when the text is set.
     */
    public final int height;
    private final RectF roundedBackGroundBounds;
    private final Paint backGroundPaint;
    private final TextPaint textPaint;
    /**
     * Kept at least MINIUM_WIDTH; recalculateSizes updates it along with the layout params and the
     * background bounds.
     */
    public int width = MINIUM_WIDTH;
    protected CommandListener listener = null;
    private String sUnits;


    public UnitsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        height = ScreenHelper.getScaled(80);

        // Layout params have to be set before setMargin, which casts them to
        // RelativeLayout.LayoutParams.
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Centres the badge horizontally for its first width and places it a scaled 20 above the
        // screen bottom.
        setMargin(ScreenHelper.screenWidth / 2 - width / 2, ScreenHelper.screenHeight - height - ScreenHelper.getScaled(20));

        roundedBackGroundBounds = new RectF(0, 0, width, height);
        backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundPaint.setColor(Color.BLACK);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppFont.PRegular30.size);
        textPaint.setTypeface(AppFont.PRegular30.typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        sUnits = "";
        hide();
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setMargin(int left, int top) {
        ((RelativeLayout.LayoutParams) this.getLayoutParams()).setMargins(left, top, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(roundedBackGroundBounds, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), backGroundPaint);
        // With centred alignment, x is the middle of the badge; y is the text baseline.
        canvas.drawText(sUnits, width / 2, height / 2 + ScreenHelper.getScaled(10), textPaint);
    }

    public void show(double units) {
        // At most two decimals and no trailing zeros: 3.0 shows "x 3", and 1.234 shows "x 1.23".
        this.sUnits = "x " + (new DecimalFormat("#.##")).format(units);
        recalculateSizes();
        this.invalidate();
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    public boolean isVisible() {
        return (this.getVisibility() == View.VISIBLE);
    }

    private void recalculateSizes() {
        float textWidth = textPaint.measureText(sUnits);

        // The width is the text width plus a margin on each side, never below the minimum. Example
        // at scale 1: text 120 wide gives 150, while text 30 wide gives 80.
        width = textWidth + 2 * TEXT_MARGIN > MINIUM_WIDTH ? (int) textWidth + 2 * TEXT_MARGIN : MINIUM_WIDTH;
        ((RelativeLayout.LayoutParams) this.getLayoutParams()).width = width;
        // The layout width changes only after relayout, so the background bounds are reset here as
        // well.
        requestLayout();

        roundedBackGroundBounds.left = 0;
        roundedBackGroundBounds.top = 0;
        roundedBackGroundBounds.right = width;
        roundedBackGroundBounds.bottom = height;
    }

    /**
     * Consumes every touch so it does not pass to views underneath; only the release sends the
     * command.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            listener.onCommand(106, null);

        invalidate();
        return true;
    }
}
