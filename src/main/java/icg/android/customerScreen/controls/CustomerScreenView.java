/*
 * Base for the customer screen's self-drawn panels. It holds the theme colours in color, two
 * shared paints, and the size last given to setSize. Subclasses draw text through drawText, which
 * wraps it and clips it to a box. setPosition and setSize write into the view's RelativeLayout
 * parameters, creating new ones when the view has none of that kind yet.
 */
package icg.android.customerScreen.controls;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A part of the customer screen drawn by itself: it is placed by position and size in the
 * screen's layout and takes the colours of the screen's theme.
 */
public abstract class CustomerScreenView extends View {

    /**
     * Size last given to setSize; new layout parameters take it, or use wrap-content where it is
     * 0.
     */
    public int width, height;
    /**
     * Starts with theme 0, which is the light look; setColorStyle replaces it and redraws.
     */
    public DocViewStyle color = new DocViewStyle(0);
    /**
     * Shared by every drawText call, so each call sets the size, colour and bold flag again before
     * laying out.
     */
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomerScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorStyle(int colorTheme) {
        this.color = new DocViewStyle(colorTheme);
        invalidate();
    }

    public void setPosition(int left, int top) {
        RelativeLayout.LayoutParams params = getRelativeParams();
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        RelativeLayout.LayoutParams params = getRelativeParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * Reuses existing RelativeLayout parameters, so a position set earlier survives a later
     * setSize and the other way round.
     */
    private RelativeLayout.LayoutParams getRelativeParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams)
            return (RelativeLayout.LayoutParams) params;
        return new RelativeLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Writes the text in the box, on as many lines as fit, the last one ellipsized. */
    protected void drawText(Canvas canvas, String text, int x, int y, int boxWidth, int boxHeight, int textSize, int textColor, Layout.Alignment alignment, boolean bold) {
        if (text == null || text.isEmpty() || boxWidth <= 0 || boxHeight <= 0)
            return;
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(bold);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // The number of lines that fit the box height at this text size, never less than one; for
        // example, a 60 px box with a 34 px line height gives 1 line, and a 70 px box gives 2.
        int maxLines = Math.max(1, boxHeight / Math.max(1, metrics.descent - metrics.ascent));
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, boxWidth)
                .setAlignment(alignment).setMaxLines(maxLines).setEllipsize(TextUtils.TruncateAt.END).build();
        canvas.save();
        canvas.translate(x, y);
        // Text that overflows the box is clipped; save and restore undo the translate and the clip
        // for later drawing.
        canvas.clipRect(0, 0, boxWidth, boxHeight);
        layout.draw(canvas);
        canvas.restore();
    }
}
