/*
 * Draws one list box row for an EanItem: "%n" in green at the left, the description in grey beside
 * it, cut with an ellipsis to fit, and a light divider at the bottom; anything that isn't an
 * EanItem leaves the row blank.
 */
package icg.android.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;

/**
 * A parameter of the QR format in the parameters list: its number (%n) and its description.
 */
public class EanListBoxTemplate extends ListBoxItemTemplate {

    private final TextPaint numberPaint;
    private final TextPaint textPaint;
    private final Paint linePaint;

    public EanListBoxTemplate(Context context) {
        numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        numberPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        numberPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 32));
        numberPaint.setColor(0xFF70A965);

        // Copies the typeface, size and flags of numberPaint, so both texts share one baseline and
        // only the colour differs.
        textPaint = new TextPaint(numberPaint);
        textPaint.setColor(0xFF555555);

        linePaint = new Paint();
        linePaint.setColor(0xFFDDDDDD);
    }

    @Override
    public int getWidth() {
        return ScreenHelper.getScaled(300);
    }

    @Override
    public int getHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 60);
    }

    @Override
    public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
        if (!(item instanceof EanItem))
            return;
        EanItem eanItem = (EanItem) item;
        int height = getHeight();
        // Centres the text vertically: ascent is negative, so with height 40, ascent -16 and
        // descent 4 the baseline is 20 + 6 = 26.
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        int left = ScreenHelper.getScaled(10);
        canvas.drawText("%" + eanItem.number, left, baseline, numberPaint);

        int textLeft = left + ScreenHelper.getScaled(50);
        // Width left after textLeft and a right margin equal to left: at scale 1, 300 - 60 - 10 =
        // 230 pixels.
        CharSequence text = TextUtils.ellipsize(eanItem.description, textPaint, getWidth() - textLeft - left, TextUtils.TruncateAt.END);
        canvas.drawText(text, 0, text.length(), textLeft, baseline, textPaint);
        // Drawn at height - 1 so the one-pixel line stays inside the row.
        canvas.drawLine(0, height - 1, getWidth(), height - 1, linePaint);
    }
}
