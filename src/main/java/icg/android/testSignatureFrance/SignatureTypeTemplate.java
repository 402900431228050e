/*
 * Draws one fixed-size row for a fiscal record kind: a filled background, a bottom separator line,
 * and the item's name centered vertically and cut with an ellipsis to fit the row. The same paints
 * are reused on every draw, and only their colors change.
 */
package icg.android.testSignatureFrance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.fiscalEntity.FiscalEntity;

/**
 * A kind of signed record in the list of the signature test (tickets, invoices, cash counts,
 * audit ...), by its name, green when selected.
 */
public class SignatureTypeTemplate extends ListBoxItemTemplate {

    private final int width = ScreenHelper.getScaled(300);
    private final int height = ScreenHelper.getScaled(55);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Paint linePaint = new Paint();

    public SignatureTypeTemplate(Context context) {
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setTextSize(ScreenHelper.getScaled(21));
        linePaint.setColor(0xFFDDDDDD);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
        // A pressed row takes the same look as a selected one.
        boolean marked = selected || pressed;
        backgroundPaint.setColor(marked ? 0xFF70A965 : Color.WHITE);
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.drawLine(0, height - 1, width, height - 1, linePaint);
        // Items that are not a FiscalEntity, and a null name, are drawn as an empty label.
        String name = item instanceof FiscalEntity ? ((FiscalEntity) item).getName() : "";
        int padding = ScreenHelper.getScaled(12);
        textPaint.setColor(marked ? Color.WHITE : 0xFF444444);
        CharSequence text = TextUtils.ellipsize(name == null ? "" : name, textPaint, width - 2 * padding, TextUtils.TruncateAt.END);
        // Ascent is negative, so this baseline centers the text: with a height of 55, ascent -20
        // and descent 5, it is (55 + 20 - 5) / 2 = 35, which places the text between 15 and 40.
        canvas.drawText(text, 0, text.length(), padding, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
