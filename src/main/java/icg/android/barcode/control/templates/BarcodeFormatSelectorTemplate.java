package icg.android.barcode.control.templates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.ICustomControl;
import icg.android.controls.form.ICustomControlTemplate;
import icg.android.fonts.CustomTypeFace;

/**
 * Draws a selector of the scale barcode screen: a square with the letter of the kind of digit it
 * assigns (R reference, P price or parameter, W weight, F free field, the empty set for digits
 * read for nothing), filled in the colour of that kind while it is checked.
 */
public class BarcodeFormatSelectorTemplate implements ICustomControlTemplate {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();

    public BarcodeFormatSelectorTemplate(Context context) {
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The colour of a kind of digit, by the letter of its format or selector.
     */
    public static int getColor(char type) {
        switch (type) {
            case 'R':
                return 0xFF4A86C5;
            case 'P':
                return 0xFF70A965;
            case 'W':
                return 0xFFE69138;
            case 'F':
                return 0xFF9966CC;
            case 'C':
                return 0xFF444444;
            default:
                return 0xFF999999;
        }
    }

    @Override
    public void draw(Canvas canvas, ICustomControl control) {
        Rect bounds = control.getBounds();
        String caption = control.getCaption() == null ? "" : control.getCaption();
        boolean isChecked = control instanceof FormComboBox && ((FormComboBox) control).isChecked();
        int color = getColor(caption.isEmpty() ? ' ' : caption.charAt(0));

        int size = Math.min(bounds.width(), bounds.height());
        float left = bounds.left + (bounds.width() - size) / 2f;
        float top = bounds.top + (bounds.height() - size) / 2f;
        rect.set(left + 2, top + 2, left + size - 2, top + size - 2);
        float radius = size / 10f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked ? color : 0xFFF5F5F5);
        paint.setAlpha(control.isEnabled() ? 255 : 100);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenHelper.getScaled(control.isTouched() ? 4 : 2));
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);

        textPaint.setTextSize(size * 0.6f);
        textPaint.setColor(isChecked ? 0xFFFFFFFF : color);
        float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(caption, rect.centerX(), baseline, textPaint);
    }
}
