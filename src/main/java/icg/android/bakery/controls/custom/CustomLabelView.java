/*
 * Draws one caption with an optional rounded background. The caption is either plain text
 * ellipsized onto a single line or a styled CharSequence wrapped by a StaticLayout. All text style
 * lives in a single TextPaint that the setters and setTextStyle change, and setTextAlignment keeps
 * the paint's Align in step with textAlignment, which the plain path relies on to anchor text at
 * the chosen x. onDraw clips to clipBounds, the view inset horizontally by textPaddingX, and
 * paints inside it. Most style setters do not invalidate, so their change shows on the next
 * redraw.
 */
package icg.android.bakery.controls.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.Alignment;

public class CustomLabelView extends CustomView implements ICustomLayout {
    private final Rect clipBounds = new Rect();
    private final TextPaint textPaint;
    private Paint backPaint;
    private String caption;
    /**
     * onDraw prefers this over caption when it is set, and setCaption does not reset it, so it
     * keeps being drawn while caption is non-empty.
     */
    private CharSequence spannableCaption; // Variable para almacenar texto enriquecido
    private Alignment textAlignment = Alignment.LEFT;
    /**
     * A backColor of 0 means no background is painted.
     */
    private int radius, textPaddingX = ScreenHelper.scale(5), textPaddingY = ScreenHelper.scale(8), backColor = 0;

    public CustomLabelView(Context context) {
        super(context);

        this.textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        this.textPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
        this.textPaint.setTextSize(ScreenHelper.scale(16));
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setColor(0xFF000000);

        this.backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backPaint.setStyle(Paint.Style.FILL);

        radius = ScreenHelper.scale(10);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public void clear() {
        caption = "";
        this.invalidate();
    }

    public CustomLabelView setBackColor(int color) {
        backColor = color;
        this.invalidate();
        return this;
    }

    // Setters
    public CustomLabelView setTypeface(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        return this;
    }

    public CustomLabelView setTextSize(int size) {
        this.textPaint.setTextSize(size);
        return this;
    }

    public CustomLabelView setTextColor(int color) {
        this.textPaint.setColor(color);
        return this;
    }

    public CustomLabelView setBold(boolean isBold) {
        this.textPaint.setFakeBoldText(isBold);
        return this;
    }

    public CustomLabelView setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * The typeface is replaced only when the style has one; size, colour and bold are always
     * copied, and setTextAlignment ignores a null alignment.
     */
    public CustomLabelView setTextStyle(CustomTextStyle textStyle) {
        if (textStyle.getTypeface() != null)
            this.textPaint.setTypeface(textStyle.getTypeface());
        this.textPaint.setTextSize(textStyle.getTextSize());
        this.textPaint.setColor(textStyle.getTextColor());
        this.textPaint.setFakeBoldText(textStyle.isBold());
        this.setTextAlignment(textStyle.getAlignment());

        return this;
    }

    public CustomLabelView setTextAlignment(Alignment textAlignment) {
        if (textAlignment != null) {
            this.textAlignment = textAlignment;

            switch (this.textAlignment) {
                case LEFT: this.textPaint.setTextAlign(Paint.Align.LEFT); break;
                case CENTER: this.textPaint.setTextAlign(Paint.Align.CENTER); break;
                case RIGHT: this.textPaint.setTextAlign(Paint.Align.RIGHT); break;
            }
        }

        return this;
    }

    public CustomLabelView setCaption(String caption) {
        this.caption = caption;
        this.invalidate();

        return this;
    }

    public String getCaption() {
        return caption;
    }

    public void setSpannableCaption(CharSequence spannableCaption) {
        this.spannableCaption = spannableCaption;
        // The plain caption mirrors the text so that getCaption and the empty-caption check in
        // onDraw still work.
        this.caption = spannableCaption.toString(); // Mantener compatibilidad
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null or empty caption draws nothing, not even the background.
        if (this.caption != null && !this.caption.isEmpty()) {
            try {
                // The finally block matches this save even if drawing throws, so the canvas is not
                // left clipped.
                canvas.save();

                int x =  0, y = 0;

                this.clipBounds.set(this.textPaddingX, y, getSize().getWidth() - this.textPaddingX, getSize().getHeight());

                canvas.clipRect(clipBounds);

                if (backColor != 0) {
                    backPaint.setColor(backColor);
                    float radiusY = ScreenHelper.scale(4);
                    // The background starts scale(4) below the top of the clip area and runs to
                    // its bottom, with corners of the given radius.
                    canvas.drawRoundRect(clipBounds.left, clipBounds.top + radiusY, clipBounds.right, clipBounds.bottom, radius, radius, backPaint);
                }

                if (spannableCaption != null) {
                    // Usar StaticLayout para texto enriquecido
                    Layout.Alignment alignment;
                    switch (textAlignment) {
                        case CENTER:
                            alignment = Layout.Alignment.ALIGN_CENTER;
                            break;
                        case RIGHT:
                            alignment = Layout.Alignment.ALIGN_OPPOSITE;
                            break;
                        case LEFT:
                        default:
                            alignment = Layout.Alignment.ALIGN_NORMAL;
                            break;
                    }

                    // The layout wraps at the clip width, so long rich text becomes several lines
                    // instead of being ellipsized.
                    StaticLayout staticLayout = new StaticLayout(
                            spannableCaption, textPaint, clipBounds.width(), alignment,
                            1.0f, 0.0f, false);

                    float centerY = clipBounds.centerY();
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    float textYOffset = (fm.ascent + fm.descent) / 2;
                    // textY is the baseline that centres one line on centerY: an ascent of -15 and
                    // a descent of 5 give an offset of -5, so textY is centerY + 5. The layout is
                    // then moved up by half its height from there.
                    float textY = centerY - textYOffset;

                    canvas.save();
                    canvas.translate(clipBounds.left, textY - (staticLayout.getHeight() / 2f));
                    staticLayout.draw(canvas);
                    canvas.restore();
                }
                else {
                    // Usar drawText para texto simple
                    CharSequence fixedTxt = TextUtils.ellipsize(this.caption, this.textPaint, this.clipBounds.width(), TextUtils.TruncateAt.END);

                    switch (textAlignment) {
                        case LEFT: {
                            x = this.clipBounds.left;
                            // The baseline sits textPaddingY below the vertical centre, and x is
                            // the left edge, the centre or the right edge because the paint's
                            // Align was set to match.
                            y = this.clipBounds.centerY() + this.textPaddingY;
                            canvas.drawText(fixedTxt.toString(), x, y, this.textPaint);
                            break;
                        }
                        case CENTER: {
                            x = this.clipBounds.centerX();
                            y = this.clipBounds.centerY() + this.textPaddingY;
                            canvas.drawText(fixedTxt.toString(), x, y, this.textPaint);
                            break;
                        }
                        case RIGHT: {
                            x = this.clipBounds.right;
                            y = this.clipBounds.centerY() + this.textPaddingY;
                            canvas.drawText(fixedTxt.toString(), x, y, this.textPaint);
                            break;
                        }
                    }
                }
            }
            finally {
                canvas.restore();
            }
        }
    }
}
