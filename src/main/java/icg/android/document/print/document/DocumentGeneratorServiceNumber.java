/*
 * Draws the document's service number in large, centered title text and moves y down past it.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DocumentDataProvider;

public class DocumentGeneratorServiceNumber extends DocumentGeneratorBase {

  private DocumentDataProvider dataProvider;


  public DocumentGeneratorServiceNumber() {
    titleTextPaint.setTextSize(getTextSize(70));
    titleTextPaint.setTextAlign(Paint.Align.CENTER);
  }

  public void setData(DocumentDataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  public int draw(Canvas canvas, int y) {

    // With no provider or an empty number, y comes back unchanged.
    if(dataProvider != null && !dataProvider.getServiceNumber().isEmpty()) {
      // The baseline sits a scaled 75 below y, so the 70-size text fits above it.
      int serviceNumberLabelY = y + DocumentGeneratorHelper.getScaled(75);
      canvas.drawText(dataProvider.getServiceNumber(), canvas.getWidth() / 2f, serviceNumberLabelY, titleTextPaint);
      y = serviceNumberLabelY + LINE_HEIGHT;
    }

    return y;
  }

}
