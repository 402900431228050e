/*
 * Image element of a label; draw places a caller-sized bitmap at the field's top-left corner
 * shifted by the given offsets, always fully opaque.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LabelDesignImage extends LabelDesignField {
  public String imagePath;
  public Bitmap image;

  private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public void draw(Canvas canvas, Bitmap bitmapToDraw, int px, int py) {
    opacityPaint.setAlpha(255);
    canvas.drawBitmap(bitmapToDraw, bounds.left + px, bounds.top + py, opacityPaint);
  }
}
