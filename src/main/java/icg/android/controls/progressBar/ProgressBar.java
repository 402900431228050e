/*
 * Draws a horizontal progress bar from two nine-patch images: a background track, and a filled bar
 * whose width follows value over maxValue. An optional caption is centred beneath the bar.
 * setMaxValue, setValue and setSize each recompute the fill width and percentage through calculate
 * and then invalidate, so they can be called in any order and the next onDraw uses current
 * numbers. setSize also sets the layout size and the text sizes, which are larger in portrait.
 */
package icg.android.controls.progressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class ProgressBar extends android.view.View {
    private final NinePatchDrawable backgroundBar;
    private final NinePatchDrawable colorBar;
    private final TextPaint textPaint;
    private final TextPaint titlePaint;

    /**
     * Pixel width of the filled bar, derived in calculate; it stays 0 until setSize gives
     * totalWidth a value.
     */
    private int colorWidth;
    private int totalWidth;
    private int maxValue;
    private int value;
    /**
     * Whole-number percent, truncated by integer division; 0 whenever maxValue is not positive.
     */
    private int percentage;
    private String caption;

    public ProgressBar(Context context, AttributeSet attributes) {
        super(context, attributes);

        backgroundBar = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.progressbar);
        colorBar = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.progressbar_sel);

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(ScreenHelper.getScaled(20));
        titlePaint.setColor(0xFF666666);
        titlePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf"));
        titlePaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenHelper.getScaled(19));
        textPaint.setColor(0xFF888888);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCaption(String value) {
        this.caption = value;
        invalidate();
    }

    /**
     * returns the percentage of progress.
     */
    public int getPercentage() {
        return percentage;
    }

    /**
     * sets the max value that the progressbar will show when is 100%.
     */
    public void setMaxValue(int value) {
        maxValue = value;
        calculate();
        invalidate();
    }

    /**
     * sets the value to show.
     */
    public void setValue(int value) {
        this.value = value;
        calculate();
        invalidate();
    }

    /**
     * Maps value onto the bar width. Example: totalWidth 400, maxValue 100 and value 3 give
     * 400*3/100 = 12, which is raised to the 38-pixel minimum so a small nonzero fill stays
     * visible, with percentage 3. A value equal to maxValue fills the whole width at 100 percent.
     * A maxValue of zero or less gives an empty bar and 0, which also avoids dividing by zero.
     */
    private void calculate() {
        if (maxValue > 0) {
            if (value == maxValue) {
                colorWidth = totalWidth;
                percentage = 100;
            } else {
                colorWidth = totalWidth * value / maxValue;

                if (colorWidth > 0 && colorWidth < 38)
                    colorWidth = 38; //min width

                percentage = value * 100 / maxValue;
            }
        } else {
            colorWidth = 0;
            percentage = 0;
        }
    }

    public void setMargins(int left, int top) {
        // Needs the view to already hold RelativeLayout.LayoutParams; unlike setSize there is no
        // null check here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, 0, 0);
    }

    public void setSize(int width, int height) {
        totalWidth = width;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        }

        // In portrait the text sizes are raised by 10 before scaling, for example 30 instead of 20
        // for the title.
        int offset = (ScreenHelper.isHorizontal ? 0 : 10);

        titlePaint.setTextSize(ScreenHelper.getScaled(20 + offset));
        textPaint.setTextSize(ScreenHelper.getScaled(19 + offset));

        calculate();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bar geometry is fixed in scaled units: both images start at x 1, sit 5 units down and
        // are 19 units tall. The filled bar is drawn second so it covers the track.
        int top = ScreenHelper.getScaled(5);
        int height = ScreenHelper.getScaled(19);

        backgroundBar.setBounds(1, top, totalWidth, top + height);
        backgroundBar.draw(canvas);

        colorBar.setBounds(1, top, colorWidth, top + height);
        colorBar.draw(canvas);

        if (caption != null) {
            int x = totalWidth / 2;
            // The caption baseline sits further below the bar in portrait (60 units) than in
            // landscape (50).
            int y = top + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 60);

            canvas.drawText(caption, x, y, titlePaint);
        }
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Only VISIBLE counts; both INVISIBLE, as set by hide, and GONE return false.
     */
    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }
}
