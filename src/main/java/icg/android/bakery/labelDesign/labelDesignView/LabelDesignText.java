/*
 * Renders plain or HTML text inside the field's bounds, either as one clipped, baseline-aligned
 * line or as a wrapped StaticLayout. draw rebuilds the styled text first when rich, then picks the
 * line mode; both modes configure a caller-supplied TextPaint from the field's settings and clip
 * to the bounds.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.utils.AppUtils;
import icg.tpv.entities.Alignment;

public class LabelDesignText extends LabelDesignField {
  public String text;

  public boolean isBold = false;
  public boolean isUnderlined = false;
  public boolean isMultiLine = false;

  public boolean isRichText = false;

  private Spanned spannedText;

  public float scaledTextSize;
  public int textColor;
  public int textSize;
  public Typeface typeface;

  /**
   * The paint is shared between fields, so every property is set on each call and the underline
   * flag is also cleared when off, or a previous field's underline would carry over.
   */
  public void setTextPaintProperties(TextPaint paint) {
    paint.setTypeface(typeface);
    paint.setTextSize(scaledTextSize);
    paint.setColor(textColor);
    paint.setFakeBoldText(isBold);

    if (isUnderlined) {
      paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    } else if ((paint.getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0) {
      paint.setFlags(paint.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    paint.setTextAlign(getPaintAlign(horizontalAlignment));
  }

  /**
   * Returns the text baseline: TOP puts the ascent at bounds.top, BOTTOM puts the font bottom at
   * bounds.bottom, CENTER centres the font box; e.g. bounds 0 to 100, top -40, bottom 10 gives 50
   * - (-30)/2 = 65.
   */
  private float getPy(TextPaint paint) {
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    float py = 0;

    switch (verticalAlignment) {
      case TOP:
        py = bounds.top - fontMetrics.ascent;
        break;

      case BOTTOM:
        py = bounds.bottom - fontMetrics.bottom;
        break;

      case CENTER:
        py = (bounds.top + bounds.bottom) / 2 - (fontMetrics.bottom + fontMetrics.top) / 2.0f;
        break;
    }

    return py;
  }

  /**
   * Anchor x for drawText: left edge, right edge, or the centre for any other alignment, read
   * together with the paint alignment set in setTextPaintProperties.
   */
  private float getPx() {
    int px = 0;

    switch (horizontalAlignment) {
      case LEFT:
        px = bounds.left;
        break;

      case RIGHT:
        px = bounds.right;
        break;

      default:
        px = bounds.centerX();
        break;
    }

    return px;
  }

  private Paint.Align getPaintAlign(Alignment alignment) {
    switch (alignment) {
      case RIGHT:
        return Paint.Align.RIGHT;

      case CENTER:
        return Paint.Align.CENTER;

      default:
        return Paint.Align.LEFT;
    }
  }

  private Layout.Alignment getLayoutAlign(Alignment alignment) {
    switch (alignment) {
      case RIGHT:
        return Layout.Alignment.ALIGN_OPPOSITE;

      case CENTER:
        return Layout.Alignment.ALIGN_CENTER;

      default:
        return Layout.Alignment.ALIGN_NORMAL;
    }
  }

  /**
   * Parses text as HTML, using the mode-flag overload from API 24 and the older single-argument
   * form below it.
   */
  private Spanned getSpannedText() {
    Spanned spanned;

    if (AppUtils.isAndroidGreaterOrEqual(24)) {
      spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    } else {
      spanned = Html.fromHtml(text);
    }

    return spanned;
  }

  public void draw(Canvas canvas, TextPaint paint) {
    // Null text draws nothing; spannedText is rebuilt on every draw before either mode reads it.
    if (text != null) {
      if (isRichText) {
        spannedText = getSpannedText();
      }

      if (isMultiLine) {
        drawMultiLine(canvas, paint);
      } else {
        drawSingleLine(canvas, paint);
      }
    }
  }

  private void drawSingleLine(Canvas canvas, TextPaint paint) {
    //setup the paint
    setTextPaintProperties(paint);

    //calculate coordinates
    float py = getPy(paint);
    float px = getPx();

    canvas.save();
    try {
      canvas.clipRect(bounds);
      CharSequence drawnText = isRichText ? spannedText : text;
      canvas.drawText(drawnText, 0, drawnText.length(), px, py, paint);
    } finally {
      canvas.restore();
    }
  }

  private void drawMultiLine(Canvas canvas, TextPaint paint) {
    //setup the paint
    setTextPaintProperties(paint);
    // Paint alignment is forced to LEFT because the layout's Layout.Alignment positions each line.
    paint.setTextAlign(Paint.Align.LEFT);

    // Lines take 70% of the normal line height and font padding is dropped, keeping wrapped text
    // compact.
    float lineSpacingMultiplier = 0.7f;
    StaticLayout staticLayout;

    if (isRichText) {
      staticLayout = StaticLayout.Builder.obtain(spannedText, 0, spannedText.length(), paint, bounds.width())
              .setAlignment(getLayoutAlign(horizontalAlignment))
              .setLineSpacing(0, lineSpacingMultiplier)
              .setIncludePad(false)
              .build();
    } else {
      staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, bounds.width())
              .setAlignment(getLayoutAlign(horizontalAlignment))
              .setLineSpacing(0, lineSpacingMultiplier)
              .setIncludePad(false)
              .build();
    }

    int topY = 0;
    int textHeight = staticLayout.getHeight();

    // Example: bounds.top 10, height 100 and text height 40 give CENTER topY 40 and BOTTOM topY
    // 70; taller text starts above the bounds and is clipped.
    switch (verticalAlignment) {
      case TOP:
        topY = bounds.top;
        break;

      case BOTTOM:
        topY = bounds.bottom - textHeight;
        break;

      case CENTER:
        topY = bounds.top + (bounds.height() - textHeight) / 2;
        break;
    }

    try {
      canvas.save();
      canvas.clipRect(bounds);
      canvas.translate(bounds.left, topY);
      staticLayout.draw(canvas);
    } finally {
      canvas.restore();
    }
  }
}
