/*
 * Nutrition table element whose three column flags round-trip through a three-character string of
 * '1' and '0', and which draws a caller-made bitmap inset by a margin.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.tpv.entities.production.NutritionInfoList;

public class LabelDesignNutritionTable extends LabelDesignField {
  public NutritionInfoList nutritionInfoList;

  private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public boolean show100Column = true;
  public boolean showUnitColumn = true;
  public boolean showPercentageColumn = true;

  /**
   * "111" or an empty string shows every column; any other three-character string sets each flag
   * by whether its character is '1', e.g. "101" hides only the unit column; other lengths leave
   * the flags unchanged.
   */
  public void setVisibleColumns(String visibleColumnsString) {
    if (visibleColumnsString.equals("111") || visibleColumnsString.isEmpty()) {
      show100Column = true;
      showUnitColumn = true;
      showPercentageColumn = true;
    } else if (visibleColumnsString.length() == 3) {
      show100Column = visibleColumnsString.charAt(0) == '1';
      showUnitColumn = visibleColumnsString.charAt(1) == '1';
      showPercentageColumn = visibleColumnsString.charAt(2) == '1';
    }
  }

  //visibility of the columns is encoded as a string of three chars
  //first character: visibility of 100 g/ml column
  //second character: visibility of ud column
  //third character: visibility of % column
  public String getVisibleColumns() {
    String visibleColumnsString = show100Column ? "1" : "0";
    visibleColumnsString += showUnitColumn ? "1" : "0";
    visibleColumnsString += showPercentageColumn ? "1" : "0";
    return visibleColumnsString;
  }

  /**
   * The same margin offsets both axes, so the bitmap should be sized to the bounds minus twice the
   * margin.
   */
  public void draw(Canvas canvas, Bitmap bitmapToDraw, int margin) {
    opacityPaint.setAlpha(255);
    canvas.drawBitmap(bitmapToDraw, bounds.left + margin, bounds.top + margin, opacityPaint);
  }
}
