/*
 * Renders a list of receipt lines onto an Android Canvas from top to bottom and returns the y
 * reached, so the next document part can continue below it. The lines come from either setData
 * overload. draw picks a right-to-left or left-to-right layout from the current language.
 * drawFromCutPaper splits the lines at "[CUT_PAPER]" markers and draws only the segment chosen by
 * indexCutLine, or every segment when isPrintingOUT is true. countCutPaperLines counts those
 * markers. Every method works through the inherited monoTextPaint and textBounds, so paint
 * settings left by one call carry into the next.
 */
package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

public class DocumentGeneratorReceiptLines extends DocumentGeneratorBase implements DocumentPart {

  /**
   * Shared by every drawing method and by countCutPaperLines; it stays null until setData runs,
   * and the drawing methods treat null like an empty list.
   */
  private List<DataProviderReceiptLine>documentReceiptLines;

  public void setData(DocumentDataProvider dataProvider) {
    this.documentReceiptLines = dataProvider.getDocumentReceiptLines();
  }

  /**
   * Keeps the caller's list reference, so entries added to that list later appear in the next
   * draw.
   */
  public void setData(List<DataProviderReceiptLine> receiptLineList) {
    this.documentReceiptLines = receiptLineList;
  }

  @Override
  public int draw(Canvas canvas, int y) {
    if(LanguageUtils.isRightToLeftLanguage()){
      return drawReceiptLinesRightToLeft(canvas, y);
    }else{
      return drawReceiptLinesLeftToRight(canvas, y);
    }
  }

  private int drawReceiptLinesLeftToRight(Canvas canvas, int y) {
    // Fake bold is set on the shared paint before the empty check, so it changes even when no line
    // is drawn.
    monoTextPaint.setFakeBoldText(isSmallCanvas(canvas));
    if (hasDocumentReceiptLines()) {
      int x = MARGIN;
      for (DataProviderReceiptLine line : documentReceiptLines) {
        if (line.getStringValue() != null) {
          String text = line.getStringValue();
          applyFormatToPaint(line);
          monoTextPaint.getTextBounds(text, 0, text.length(), textBounds);
          // drawText takes a baseline, so y moves down before drawing; a text height of 20 with a
          // LINE_MARGIN of 10 moves y by 30.
          y += textBounds.height() + LINE_MARGIN;
          canvas.drawText(text, x, y, monoTextPaint);
        } else if (line.getImageInfoValue() != null) {
          byte[] imageData = line.getByteArrayValue();
          // The bitmap is decoded only to check that the bytes form an image and to read its
          // height; drawCenteredImage gets the raw bytes, and undecodable data is skipped without
          // moving y.
          Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
          if (bitmap != null) {
            drawCenteredImage(canvas, y, imageData);
            y += bitmap.getHeight() + LINE_MARGIN;
          }
        }
      }
    }
    return y;
  }

  private int drawReceiptLinesRightToLeft(Canvas canvas, int y) {
    monoTextPaint.setFakeBoldText(isSmallCanvas(canvas));
    if (hasDocumentReceiptLines()) {
      // Text is anchored at the right margin and aligned right; that alignment stays on the shared
      // paint after this method returns.
      int x = canvas.getWidth() - MARGIN;
      monoTextPaint.setTextAlign(Paint.Align.RIGHT);
      for (DataProviderReceiptLine line : documentReceiptLines) {
        if (line.getStringValue() != null) {
          String text = line.getStringValue();
          applyFormatToPaint(line);
          monoTextPaint.getTextBounds(text, 0, text.length(), textBounds);
          y += textBounds.height() + LINE_MARGIN;
          canvas.drawText(text, x, y, monoTextPaint);
        } else if (line.getImageInfoValue() != null) {
          byte[] imageData = line.getByteArrayValue();
          Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
          if (bitmap != null) {
            drawCenteredImage(canvas, y, imageData);
            y += bitmap.getHeight() + LINE_MARGIN;
          }
        }
      }
    }
    return y;
  }

  public int drawFromCutPaper(Canvas canvas, int y, int indexCutLine, boolean isPrintingOUT) {

    // This size applies to both branches, and each branch ends by setting the size back to
    // getTextSize(19).
    if (DocumentGeneratorHelper.isSmallPaper()) {
      monoTextPaint.setTextSize(getTextSize(22));
    }

    if(LanguageUtils.isRightToLeftLanguage()){
      return drawFromCutPaperReceiptLinesRightToLeft(canvas, y, indexCutLine, isPrintingOUT);
    }else{
      return drawFromCutPaperReceiptLinesLeftToRight(canvas, y, indexCutLine, isPrintingOUT);
    }

  }

  private int drawFromCutPaperReceiptLinesLeftToRight(Canvas canvas, int y, int indexCutLine, boolean isPrintingOUT) {
    String text;
    if (hasDocumentReceiptLines()) {
      int x = MARGIN;
      int cutLineCont = 0;
      // Example: for lines A, [CUT_PAPER], B, [CUT_PAPER], C with indexCutLine 1, A is skipped at
      // count 0, B is drawn at count 1, and the second marker raises the count to 2 and stops the
      // loop. With isPrintingOUT, A, B and C are all drawn. Index 0 is the text before the first
      // marker.
      for (DataProviderReceiptLine line : documentReceiptLines) {
        if (line.getStringValue() != null) {
          text = line.getStringValue();
          // The size is captured before applyFormatToPaint, so any size change a line's format
          // makes can be detected and undone afterwards.
          float textSize = monoTextPaint.getTextSize();
          // The count rises before the break test, so the marker that closes the requested segment
          // is the one that ends the loop.
          if (text.equals("[CUT_PAPER]"))
            cutLineCont++;
          // Once past the requested segment, the loop stops straight away and the text size is
          // reset at the end.
          if ((cutLineCont > indexCutLine) && isPrintingOUT == false) {
            break;
          }
          if ((cutLineCont == indexCutLine || isPrintingOUT) && !text.equals("[CUT_PAPER]")) {
            applyFormatToPaint(line);
            monoTextPaint.getTextBounds(text, 0, text.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(text, x, y, monoTextPaint);
            // A line whose format changed the text size gets one more height-plus-margin step,
            // leaving room for the larger text; the size is then restored for the next line.
            if (monoTextPaint.getTextSize() != textSize)
              y += textBounds.height() + LINE_MARGIN;
            monoTextPaint.setTextSize(textSize);
          }
        } else if (line.getImageInfoValue() != null && (cutLineCont == indexCutLine || isPrintingOUT)) {
          byte[] imageData = line.getByteArrayValue();
          Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
          if (bitmap != null) {
            drawCenteredImage(canvas, y, imageData);
            y += bitmap.getHeight() + LINE_MARGIN;
          }
        }
      }
    }
    monoTextPaint.setTextSize(getTextSize(19));
    return y;
  }

  private int drawFromCutPaperReceiptLinesRightToLeft(Canvas canvas, int y, int indexCutLine, boolean isPrintingOUT) {
    String text;
    if (hasDocumentReceiptLines()) {
      int x = canvas.getWidth() - MARGIN;
      monoTextPaint.setTextAlign(Paint.Align.RIGHT);
      int cutLineCont = 0;
      for (DataProviderReceiptLine line : documentReceiptLines) {

        if (line.getStringValue() != null) {
          text = line.getStringValue();
          float textSize = monoTextPaint.getTextSize();
          if (text.equals("[CUT_PAPER]"))
            cutLineCont++;
          if ((cutLineCont > indexCutLine) && isPrintingOUT == false) {
            break;
          }
          if ((cutLineCont == indexCutLine || isPrintingOUT) && !text.equals("[CUT_PAPER]")) {
            applyFormatToPaint(line);
            monoTextPaint.getTextBounds(text, 0, text.length(), textBounds);
            y += textBounds.height() + LINE_MARGIN;
            canvas.drawText(text, x, y, monoTextPaint);
            if (monoTextPaint.getTextSize() != textSize)
              y += textBounds.height() + LINE_MARGIN;
            monoTextPaint.setTextSize(textSize);
          }
        } else if (line.getImageInfoValue() != null && (cutLineCont == indexCutLine || isPrintingOUT)) {
          byte[] imageData = line.getByteArrayValue();
          Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
          if (bitmap != null) {
            drawCenteredImage(canvas, y, imageData);
            y += bitmap.getHeight() + LINE_MARGIN;
          }
        }
      }
    }
    monoTextPaint.setTextSize(getTextSize(19));
    return y;
  }

  /**
   * Only text lines are compared, by exact, case-sensitive equality; with n markers there are n +
   * 1 segments, indexed 0 to n.
   */
  public int countCutPaperLines() {
    int cont = 0;
    if (documentReceiptLines == null)
      return 0;
    for (DataProviderReceiptLine line : documentReceiptLines) {
      if (line.getStringValue() != null) {
        if (line.getStringValue().equals("[CUT_PAPER]"))
          cont++;
      }
    }
    return cont;
  }


  /**
   * False for both null and empty, so the drawing methods return y untouched in either case.
   */
  private boolean hasDocumentReceiptLines() {
    return documentReceiptLines != null && (!documentReceiptLines.isEmpty());
  }
}
