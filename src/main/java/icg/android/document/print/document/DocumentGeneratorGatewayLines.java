/*
 * Renders receipt lines supplied by the data provider, either text or image, in two modes. draw
 * prints all of them in one pass. drawFromCutPaper prints one segment, where segments are
 * separated by "[CUT_PAPER]" marker lines, and uses a font size shrunk until every text line fits
 * the canvas width. countCutPaperLines counts those markers, so its result N means segments 0..N
 * exist for drawFromCutPaper. Every path draws nothing unless the transaction is not cash,
 * receipt-line printing is on, lines exist and prices are not hidden. Each mode has left-to-right
 * and right-to-left variants that differ only in the x anchor and the paint alignment.
 */
package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;

import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.hwdetection.HWDetector;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

public class DocumentGeneratorGatewayLines extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {

        // Bold is set before the per-line format is applied, so small canvases start from bold
        // text.
        this.monoTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        if(LanguageUtils.isRightToLeftLanguage()) {
            return drawGatewayLinesRightToLeft(canvas, y);
        } else {
            return drawGatewayLinesLeftToRight(canvas, y);
        }
    }

    /**
     * Text lines are drawn at x=0; lines with neither a string nor image info are skipped and take
     * no space.
     */
    private int drawGatewayLinesLeftToRight(Canvas canvas, int y) {
        Bitmap gatewayImage;
        if (!this.dataProvider.isCashTransaction() && this.dataProvider.isPrintReceiptLines())
        {
            if (this.dataProvider.hasReceiptLines() && !this.dataProvider.mustHidePrice())
            {
                for (DataProviderReceiptLine dataProviderLine : dataProvider.getReceiptLines()) {
                    if (dataProviderLine.getStringValue() != null) {
                        // Se ha obtenido el string
                        String gatewayLine = dataProviderLine.getStringValue();

                        applyFormatToPaint(dataProviderLine);

                        this.monoTextPaint.getTextBounds(gatewayLine, 0, gatewayLine.length(), this.textBounds);
                        // y is advanced before drawing because drawText positions text by its
                        // baseline.
                        y += this.textBounds.height() + LINE_MARGIN;

                        canvas.drawText(gatewayLine, 0, y, this.monoTextPaint);

                    } else if (dataProviderLine.getImageInfoValue() != null) {
                        byte[] streamBytes = dataProviderLine.getByteArrayValue();

                        // The image is decoded here only to read its height. drawCenteredImage's
                        // return value is ignored, so y advances by the bitmap height plus
                        // LINE_MARGIN, and an undecodable image adds nothing.
                        gatewayImage = BitmapFactory.decodeByteArray(streamBytes, 0, streamBytes.length);
                        if (gatewayImage != null) {
                            drawCenteredImage(canvas, y, streamBytes);
                            y += gatewayImage.getHeight() + LINE_MARGIN;
                        }
                    }
                }
            }
        }
        return y;
    }

    private int drawGatewayLinesRightToLeft(Canvas canvas, int y) {
        Bitmap gatewayImage;
        if (!this.dataProvider.isCashTransaction() && this.dataProvider.isPrintReceiptLines())
        {
            if (this.dataProvider.hasReceiptLines() && !this.dataProvider.mustHidePrice())
            {
                // Text is anchored at the full canvas width with RIGHT alignment, so each line
                // ends at the right edge.
                int x = canvas.getWidth();
                this.monoTextPaint.setTextAlign(Paint.Align.RIGHT);
                for (DataProviderReceiptLine dataProviderLine : dataProvider.getReceiptLines()) {
                    if (dataProviderLine.getStringValue() != null) {
                        // Se ha obtenido el string
                        String gatewayLine = dataProviderLine.getStringValue();

                        applyFormatToPaint(dataProviderLine);

                        this.monoTextPaint.getTextBounds(gatewayLine, 0, gatewayLine.length(), this.textBounds);
                        y += this.textBounds.height() + LINE_MARGIN;

                        canvas.drawText(gatewayLine, x, y, this.monoTextPaint);

                    } else if (dataProviderLine.getImageInfoValue() != null) {
                        byte[] streamBytes = dataProviderLine.getByteArrayValue();

                        gatewayImage = BitmapFactory.decodeByteArray(streamBytes, 0, streamBytes.length);
                        if (gatewayImage != null) {
                            drawCenteredImage(canvas, y, streamBytes);
                            y += gatewayImage.getHeight() + LINE_MARGIN;
                        }
                    }
                }
            }
        }
        return y;
    }

    /**
     * numberOfCutPaper selects the segment: 0 is the lines before the first marker, 1 the lines
     * after it, and so on. fromBegin=true prints every segment, leaving out the markers.
     */
    public int drawFromCutPaper(Canvas canvas, int y, int numberOfCutPaper, boolean fromBegin) {
        int result = 0;

        if(LanguageUtils.isRightToLeftLanguage()) {
            result = drawFromCutPaperGatewayLinesRightToLeft(canvas, y, numberOfCutPaper, fromBegin);
        } else {
            result = drawFromCutPaperGatewayLinesLeftToRight(canvas, y, numberOfCutPaper, fromBegin);
        }
        return result;
    }

    private int drawFromCutPaperGatewayLinesLeftToRight(Canvas canvas, int y, int numberOfCutPaper, boolean fromBegin) {
        if (!this.dataProvider.isCashTransaction() && this.dataProvider.isPrintReceiptLines())
        {
            if (this.dataProvider.hasReceiptLines() && !this.dataProvider.mustHidePrice())
            {
                // One shared size for the whole segment, so all normal-size lines print alike;
                // BIG_SIZE lines use twice this size.
                float fontSize = this.calculateFontSizeToFit(canvas, getTextSize(19));
                // Counts the markers seen so far; the current line belongs to segment cutCount.
                int cutCount = 0;
                // Reaches 0 on the last list line, which is how the A8 path knows to add trailing
                // space.
                int lineCount = this.dataProvider.getReceiptLines().size() - 1;

                for (DataProviderReceiptLine dataProviderLine : this.dataProvider.getReceiptLines()) {
                    if (dataProviderLine.getStringValue() != null)
                    {
                        // Se ha obtenido el string
                        String gatewayLine = dataProviderLine.getStringValue();

                        // Trace for lines A, [CUT_PAPER], B, [CUT_PAPER], C with
                        // numberOfCutPaper=1: A is skipped at count 0, the first marker raises the
                        // count to 1, B is drawn, and the second marker raises it to 2, which ends
                        // the loop.
                        if (gatewayLine.equals("[CUT_PAPER]"))
                            cutCount++;

                        // Segments are consecutive, so once past the requested one nothing later
                        // can match.
                        if (cutCount > numberOfCutPaper && !fromBegin)
                            break;

                        if (cutCount == numberOfCutPaper || fromBegin)
                        {
                            // Marker lines are never printed themselves.
                            if (!gatewayLine.equals("[CUT_PAPER]"))
                            {
                                String format = dataProviderLine.getFormatCodes();
                                this.monoTextPaint.setFakeBoldText(format.contains("BOLD"));
                                this.monoTextPaint.setUnderlineText(format.contains("UNDERLINE"));

                                int x = 0;
                                // For BIG_SIZE lines, alignment comes from the inherited
                                // getTextAlign applied to the raw line, before trimming, and x
                                // from getPx for that alignment.
                                if (format.contains("BIG_SIZE"))
                                {
                                    this.monoTextPaint.setTextSize(2 * fontSize);
                                    this.monoTextPaint.setTextAlign(this.getTextAlign(gatewayLine));
                                    x = getPx(canvas, this.monoTextPaint.getTextAlign());
                                    gatewayLine = gatewayLine.trim();
                                }
                                else
                                    this.monoTextPaint.setTextSize(fontSize);

                                this.monoTextPaint.getTextBounds(gatewayLine, 0, gatewayLine.length(), this.textBounds);
                                // Each row advances by its text height plus a scaled 12.
                                y += (this.textBounds.height() + DocumentGeneratorHelper.getScaled(12));
                                // On this device the line is trimmed, and spaces are removed one
                                // at a time from the left until it measures no more than 280 or no
                                // spaces remain. It is then enlarged by 1.25 and laid out centred
                                // across the full canvas width.
                                if (HWDetector.isAposA8()) {
                                    gatewayLine = gatewayLine.trim();
                                    while (monoTextPaint.measureText(gatewayLine) > 280 && gatewayLine.contains(" ")) {
                                        gatewayLine = gatewayLine.replaceFirst(" ", "");
                                    }
                                    // The 1.25 factor applies to the size already set for this
                                    // line. For example, a 20 size becomes 25, or 50 for a
                                    // BIG_SIZE line.
                                    monoTextPaint.setTextSize(monoTextPaint.getTextSize() * 1.25f);
                                    drawCanvas(canvas, new StaticLayout(gatewayLine, this.monoTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false), 0, y);
                                    // Only after the last list line does this path add an extra
                                    // LINE_HEIGHT.
                                    if(lineCount <= 0) {
                                        y += LINE_HEIGHT;
                                    }
                                } else {
                                    canvas.drawText(gatewayLine, x, y, this.monoTextPaint);
                                }

                                // Alignment is reset after each line because BIG_SIZE lines may
                                // have changed it.
                                this.monoTextPaint.setTextAlign(Paint.Align.LEFT);
                            }
                        }

                    } else if (dataProviderLine.getImageInfoValue() != null)
                    {
                        // Images belong to the segment of the marker count reached by the text
                        // lines before them.
                        if (cutCount == numberOfCutPaper || fromBegin)
                        {
                            byte[] streamBytes = dataProviderLine.getByteArrayValue();

                            Bitmap gatewayImage = BitmapFactory.decodeByteArray(streamBytes, 0, streamBytes.length);
                            if (gatewayImage != null)
                            {
                                drawCenteredImage(canvas, y, streamBytes);
                                y += gatewayImage.getHeight() + LINE_MARGIN;
                            }
                        }
                    }
                    // A break skips this decrement, but no later line then needs the count.
                    lineCount--;
                }
            }
        }
        return y;
    }

    private int drawFromCutPaperGatewayLinesRightToLeft(Canvas canvas, int y, int numberOfCutPaper, boolean fromBegin) {
        if (!this.dataProvider.isCashTransaction() && this.dataProvider.isPrintReceiptLines())
        {
            if (this.dataProvider.hasReceiptLines() && !this.dataProvider.mustHidePrice())
            {
                // Unlike the left-to-right variant, the default anchor is the right edge, and
                // alignment is restored to RIGHT after each line.
                this.monoTextPaint.setTextAlign(Paint.Align.RIGHT);
                float fontSize = this.calculateFontSizeToFit(canvas, getTextSize(19));
                int cutCount = 0;
                int lineCount = this.dataProvider.getReceiptLines().size() - 1;

                for (DataProviderReceiptLine dataProviderLine : this.dataProvider.getReceiptLines()) {
                    if (dataProviderLine.getStringValue() != null)
                    {
                        // Se ha obtenido el string
                        String gatewayLine = dataProviderLine.getStringValue();

                        if (gatewayLine.equals("[CUT_PAPER]"))
                            cutCount++;

                        if (cutCount > numberOfCutPaper && !fromBegin)
                            break;

                        if (cutCount == numberOfCutPaper || fromBegin)
                        {
                            if (!gatewayLine.equals("[CUT_PAPER]"))
                            {
                                String format = dataProviderLine.getFormatCodes();
                                this.monoTextPaint.setFakeBoldText(format.contains("BOLD"));
                                this.monoTextPaint.setUnderlineText(format.contains("UNDERLINE"));

                                int x = canvas.getWidth();
                                if (format.contains("BIG_SIZE"))
                                {
                                    this.monoTextPaint.setTextSize(2 * fontSize);
                                    this.monoTextPaint.setTextAlign(this.getTextAlign(gatewayLine));
                                    x = getPx(canvas, this.monoTextPaint.getTextAlign());
                                    gatewayLine = gatewayLine.trim();
                                }
                                else
                                    this.monoTextPaint.setTextSize(fontSize);

                                this.monoTextPaint.getTextBounds(gatewayLine, 0, gatewayLine.length(), this.textBounds);
                                y += (this.textBounds.height() + DocumentGeneratorHelper.getScaled(12));
                                if (HWDetector.isAposA8()) {
                                    gatewayLine = gatewayLine.trim();
                                    while (monoTextPaint.measureText(gatewayLine) > 280 && gatewayLine.contains(" ")) {
                                        gatewayLine = gatewayLine.replaceFirst(" ", "");
                                    }
                                    monoTextPaint.setTextSize(monoTextPaint.getTextSize() * 1.25f);
                                    drawCanvas(canvas, new StaticLayout(gatewayLine, this.monoTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false), 0, y);
                                    if(lineCount <= 0) {
                                        y += LINE_HEIGHT;
                                    }
                                } else {
                                    canvas.drawText(gatewayLine, x, y, this.monoTextPaint);
                                }

                                this.monoTextPaint.setTextAlign(Paint.Align.RIGHT);
                            }
                        }

                    } else if (dataProviderLine.getImageInfoValue() != null)
                    {
                        if (cutCount == numberOfCutPaper || fromBegin)
                        {
                            byte[] streamBytes = dataProviderLine.getByteArrayValue();

                            Bitmap gatewayImage = BitmapFactory.decodeByteArray(streamBytes, 0, streamBytes.length);
                            if (gatewayImage != null)
                            {
                                drawCenteredImage(canvas, y, streamBytes);
                                y += gatewayImage.getHeight() + LINE_MARGIN;
                            }
                        }
                    }
                    lineCount--;
                }
            }
        }
        return y;
    }

    /**
     * The scan restarts from the first line at every reduced size. If any string line is wider
     * than the canvas at size S, it retries with S-0.25. Once S is no longer above 10, overflowing
     * lines are accepted and S is returned. The method leaves monoTextPaint at the last size it
     * tested.
     */
    private float calculateFontSizeToFit(Canvas canvas, float startSize) {
        String gatewayLine;
        for (DataProviderReceiptLine dataProviderLine : this.dataProvider.getReceiptLines()) {
            gatewayLine = dataProviderLine.getStringValue();
            if (gatewayLine != null)
            {
                this.monoTextPaint.setTextSize(startSize);
                this.monoTextPaint.getTextBounds(gatewayLine, 0, gatewayLine.length(), this.textBounds);
                // textBounds.right is compared with the canvas width, because text is drawn from
                // x=0 in this mode.
                if (canvas.getWidth() < this.textBounds.right)
                {
                    if (startSize > 10f)
                        return this.calculateFontSizeToFit(canvas, startSize - 0.25f);
                }
            }
        }
        return startSize;
    }

    /**
     * Returns 0 for a null line list; only string lines equal to the marker are counted.
     */
    public int countCutPaperLines() {
        String gatewayLine;

        List<DataProviderReceiptLine> lines = this.dataProvider.getReceiptLines();
        if (lines == null)
            return 0;

        int result = 0;
        for (DataProviderReceiptLine dataProviderLine : this.dataProvider.getReceiptLines()) {
            gatewayLine = dataProviderLine.getStringValue();
            if (gatewayLine != null) {
                if (gatewayLine.equals("[CUT_PAPER]"))
                    result++;
            }
        }

        return result;
    }

    /**
     * A StaticLayout draws from the canvas origin, so the canvas is translated to (x, y) and then
     * restored, and later drawing is not shifted.
     */
    private void drawCanvas(Canvas canvas, StaticLayout  staticLayout, float x, float y)
    {
        canvas.save();
        canvas.translate(x, y);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
