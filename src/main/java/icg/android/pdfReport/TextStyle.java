/*
 * Bundles a column's font settings and turns them into an Android TextPaint for drawing.
 */
package icg.android.pdfReport;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

/** Font, size (in points), colour and weight of a report column's text. */
public class TextStyle {

    public final Typeface typeface;
    public final int size;
    public final int color;
    public final boolean bold;
    public final boolean italic;

    public TextStyle(Typeface typeface, int size, int color, boolean bold, boolean italic) {
        this.typeface = typeface;
        this.size = size;
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    /** A paint for this style, aligned as given. */
    public TextPaint createPaint(Paint.Align align) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Builds Typeface style flags: bold alone gives BOLD, italic alone ITALIC, both the
        // BOLD_ITALIC combination, and neither gives 0.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        Typeface base = typeface != null ? typeface : Typeface.DEFAULT;
        // A null typeface falls back to the default; the plain style uses it unchanged, and any
        // other style asks Typeface.create for the styled variant.
        paint.setTypeface(style == 0 ? base : Typeface.create(base, style));
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(align);
        return paint;
    }
}
