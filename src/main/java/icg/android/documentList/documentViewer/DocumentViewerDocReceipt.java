/*
 * Draws receipt text and images down the view from a list of receipt lines, using a monospaced
 * paint. setDocumentReceiptLines stores the list and requests a redraw. onDraw formats each text
 * line by its format codes and moves a y cursor by the measured text height, while images are
 * decoded and centered. getTotalHeight estimates the matching height from the same list.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.document.print.document.DocumentGeneratorHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.hwdetection.HWDetector;
import icg.android.imageutil.ImageUtil;

import java.util.List;

public class DocumentViewerDocReceipt extends DocumentViewerPart {

    /**
     * LINE_MARGIN is a raw pixel gap that is not scaled, while LINE_HEIGHT is scaled from 17 in
     * landscape or 27 in portrait.
     */
    private final int LINE_MARGIN = ScreenHelper.isHorizontal ? 7 : 10;
    private final int LINE_HEIGHT = ScreenHelper.getScaled((ScreenHelper.isHorizontal ? 0 : 10) + 17);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    /**
     * Base size is 17 scaled, plus 5 when HWDetector.isAposA8() reports true; every line starts
     * from this size, so format changes never build up.
     */
    private final int textSize;

    private List<DataProviderReceiptLine> documentReceiptLines;

    public DocumentViewerDocReceipt(Context context) {
        super(context);

        textPaint.setTypeface(CustomTypeFace.getMonoDroidTypeface());
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(ScreenHelper.getScaled(17));
        textPaint.setColor(Color.DKGRAY);

        //Check if it is an A8 device
        boolean isA8 = HWDetector.isAposA8();
        textSize = (int) (isA8 ? textPaint.getTextSize() + 5 : textPaint.getTextSize());
        textPaint.setTextSize(textSize);

        setContentDescription("document_viewer_doc_receipt");
    }

    public void setDocumentReceiptLines(List<DataProviderReceiptLine> documentReceiptLines) {
        this.documentReceiptLines = documentReceiptLines;
        invalidate();
    }

    /**
     * A text line counts LINE_HEIGHT plus two margins, a BIG_SIZE line ((2 × LINE_HEIGHT) +
     * margin) × 2 and an image its imageHeight plus two margins; at scale 1 in landscape that is
     * 31 and 82. A null or empty list gives 0, otherwise 15 scaled is added, and lines with
     * neither text nor image add nothing.
     */
    public int getTotalHeight() {

        int totalHeight = 0;

        if (documentReceiptLines != null && !documentReceiptLines.isEmpty()){
            for (DataProviderReceiptLine docRLine: documentReceiptLines){
                if (docRLine.getStringValue() != null){
                    if (docRLine.getFormatCodes().contains("BIG_SIZE"))
                        totalHeight += ((LINE_HEIGHT * 2) + LINE_MARGIN) * 2;
                    else
                        totalHeight += LINE_HEIGHT  + LINE_MARGIN * 2;
                }
                else if (docRLine.getImageInfoValue() != null){
                    totalHeight += docRLine.getImageInfoValue().imageHeight + LINE_MARGIN * 2;
                }
            }

            totalHeight += ScreenHelper.getScaled(15);
        }

        return totalHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (documentReceiptLines != null){
            // y starts at 10 unscaled, and each text baseline is found by adding the line's
            // measured bound height and margin.
            int x = ScreenHelper.getScaled(10), y = 10;

            for (DataProviderReceiptLine docRLine: documentReceiptLines) {

                if (docRLine.getStringValue() != null) {

                    String receiptLine = docRLine.getStringValue();

                    // Restoring to textSize rather than the current size undoes any BIG_SIZE
                    // doubling before the next line.
                    float textPaintOldSize = textSize;

                    // Cut-paper markers are skipped entirely and take no height.
                    if (!receiptLine.equals("[CUT_PAPER]")) {

                        //Apply format
                        applyFormatToPaint(docRLine);

                        //String with format parameters
                        textPaint.getTextBounds(receiptLine, 0, receiptLine.length(), textBounds);
                        y = y + textBounds.height() + LINE_MARGIN;
                        canvas.drawText(receiptLine, x, y, textPaint);


                        //Text size changed
                        if (textPaint.getTextSize() != textPaintOldSize){
                            // A changed size means BIG_SIZE doubled the text, so a second
                            // height-plus-margin step leaves room below the enlarged glyphs.
                            y = y + textBounds.height() + LINE_MARGIN;
                        }

                        //Restore textPaint
                        textPaint.setTextSize(textPaintOldSize);
                    }
                }
                else if (docRLine.getImageInfoValue() != null) {

                    //Draw image
                    byte[] logoByteArray = docRLine.getByteArrayValue();
                    y += ScreenHelper.isHorizontal ? 5 : 10;
                    // If decoding fails, nothing is drawn and y advances only by the gap.
                    Bitmap b = BitmapFactory.decodeByteArray(logoByteArray, 0, logoByteArray.length);

                    if (b != null) {
                        // The returned height already includes one LINE_MARGIN, so y moves by the
                        // picture height plus two margins.
                        int drawnHeight = drawCenteredImage(canvas, y, b);
                        y = y + drawnHeight + LINE_MARGIN;
                    }
                }
            }
        }
    }

    /**
     * Bold and underline are set on every call, on or off, so flags from a previous line never
     * carry over; BIG_SIZE doubles the current size, which onDraw has just restored to the base.
     */
    protected void applyFormatToPaint(DataProviderReceiptLine docRLine){
        String formatCodes = docRLine.getFormatCodes();

        float textPaintSize = textPaint.getTextSize();
        float newTextSize = textPaintSize;

        if (formatCodes.contains("BIG_SIZE")){
            newTextSize *= 2;
        }

        textPaint.setFakeBoldText(formatCodes.contains("BOLD"));
        textPaint.setUnderlineText(formatCodes.contains("UNDERLINE"));
        textPaint.setTextSize(newTextSize);
    }

    protected int drawCenteredImage (Canvas canvas, int y, Bitmap bitmap){

        // The picture is centered on half the canvas width, so a 200-pixel-wide picture on a
        // 600-pixel canvas starts at x = 200.
        int pictureWidth = canvas.getWidth() / 2;

        Bitmap picture = ImageUtil.getTransparentBackgroundBitmap(bitmap);

        //scale
        if (DocumentGeneratorHelper.getScale() != 1) {
            // Resized through DocumentGeneratorHelper's scale, with filtering, only when that
            // scale differs from 1.
            int newScaledWidth = DocumentGeneratorHelper.getScaled(picture.getWidth());
            int newScaledHeight = DocumentGeneratorHelper.getScaled(picture.getHeight());

            picture = Bitmap.createScaledBitmap(picture, newScaledWidth, newScaledHeight, true);
        }

        canvas.drawBitmap(picture, pictureWidth - (picture.getWidth() / 2.0f), y, null);

        return picture.getHeight() + (LINE_MARGIN);
    }
}
