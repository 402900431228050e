/*
 * Scale barcode element holding template, decimals and data; getTemplate turns a null template
 * into an empty string, and draw insets a caller-made bitmap by a margin.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LabelDesignScaleBarcode extends LabelDesignField {
  public String template;
  public int decimals;
  public String data;

  public String getTemplate() {
    return template == null ? "" : template;
  }

  private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public void draw(Canvas canvas, Bitmap bitmapToDraw, int margin) {
    opacityPaint.setAlpha(255);
    canvas.drawBitmap(bitmapToDraw, bounds.left + margin, bounds.top + margin, opacityPaint);
  }
}
