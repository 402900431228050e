/*
 * Draws the receipt's configured free lines onto a canvas, one ReceiptDesign entry after another,
 * and returns the y position below the last thing drawn. draw filters out cash transactions and
 * entries that ReceiptFieldController rejects. It then routes each entry to one of three
 * renderers: literal text, a QR image built from the entry's fields, or a parameter value read
 * from the DocumentDataProvider. Text goes through drawFormattedText, which picks the paint from
 * the format code and the x position and alignment from the align code, mirrored for right-to-left
 * languages. setData must run before draw, because draw reads both fields without checks.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.dataprovider.ReceiptFieldController;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.documentDesign.LineFormatParser;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

public class DocumentGeneratorFreeLines extends DocumentGeneratorBase {

    /**
     * Receipt design entries drawn in list order; an empty list makes draw a no-op.
     */
    private List<ReceiptDesign> freeLines;
    /**
     * Source of document values, dynamic parameter values and QR image bytes.
     */
    private DocumentDataProvider dataProvider;

    public DocumentGeneratorFreeLines() {
        // The title paint is reused by drawFormattedText for the "big" format (code 2).
        this.titleTextPaint.setTextSize(this.getTextSize(30));
    }

    public void setData(DocumentDataProvider dataProvider, List<ReceiptDesign> freeLines) {
        this.dataProvider = dataProvider;
        this.freeLines = freeLines;
    }

    /**
     * Returns y unchanged when nothing is drawn; otherwise each drawn entry advances y by its own
     * height.
     */
    public int draw(Canvas canvas, int y) {

        if (!this.dataProvider.isCashTransaction() && !freeLines.isEmpty()) {
            for (ReceiptDesign receiptDesign : this.freeLines) {

                // The field controller decides per entry whether it applies to this document;
                // rejected entries take no vertical space.
                boolean mustIncludeSecond = ReceiptFieldController.drawReceiptField(receiptDesign, this.dataProvider);

                if (mustIncludeSecond) {
                    int align = LineFormatParser.getTextAlignment(receiptDesign.lineFormat);
                    int textSize = LineFormatParser.getTextFormat(receiptDesign.lineFormat);

                    if (!receiptDesign.isParameter()) {
                        if(receiptDesign.isQrLine()) {
                            // A QR line's text is the plain concatenation of its fields in order:
                            // literals by description, parameters by their printable value.
                            StringBuilder text = new StringBuilder();
                            for (BaseReceiptDesign field : receiptDesign.getQrFields()) {
                                if (field.isParameter()) {
                                    if (field.isDynamicParameter()) {
                                        // getSqlDescription must hold an integer key here; a
                                        // non-numeric value makes Integer.parseInt throw
                                        // NumberFormatException out of draw.
                                        text.append(this.dataProvider.getDynamicParameterValueToPrint(Integer.parseInt(field.getSqlDescription())));
                                    } else {
                                        text.append(field.getParameterValueToPrint(this.dataProvider.getDocument()));
                                    }
                                } else {
                                    text.append(field.getDescription());
                                }
                            }
                            // When the provider returns null, the QR is skipped without advancing
                            // y.
                            byte[] qrImageBytes = this.dataProvider.getFreeLinesQrBytes(text.toString());
                            if (qrImageBytes != null) {
                                // Unlike the text paths, y advances by whatever drawCenteredImage
                                // returns.
                                y += drawCenteredImage(canvas, y, qrImageBytes);
                            }
                        } else {
                            y = this.drawFormattedText(canvas, receiptDesign.getDescription(), align, textSize, y);
                        }
                    } else {
                        // The value is taken from the dynamic parameter keyed by
                        // getSqlDescription, or else from the document itself.
                        String content = "";
                        if (receiptDesign.isDynamicParameter()) {
                            content = this.dataProvider.getDynamicParameterValueToPrint(Integer.parseInt(receiptDesign.getSqlDescription()));
                        } else {
                            content = receiptDesign.getParameterValueToPrint(this.dataProvider.getDocument());
                        }

                        if (!content.isEmpty()) {
                            y = this.drawFormattedText(canvas, content, align, textSize, y);
                        } else {
                            // An empty value still reserves one LINE_HEIGHT, so a blank parameter
                            // keeps its row on the receipt.
                            y += LINE_HEIGHT;
                        }
                    }
                }
            }
        }
        return y;
    }

    /**
     * The text baseline is placed one text-bounds height below y, and y then advances by the
     * height that drawMultilineTextLine reports.
     */
    private int drawFormattedText(Canvas canvas, String text, int align, int textFormat, int y) {
        int x = 0;
        // Only format 2 uses the larger title paint; every other code, including unknown ones,
        // falls to the condensed paint.
        if (textFormat == 2) {// big

            this.titleTextPaint.setTextAlign(getTextAlignment(align));
            x = getTextStart(canvas, align);

            this.titleTextPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            y = y + this.textBounds.height();
            y += this.drawMultilineTextLine(text, x, y, this.textBounds.height(), this.titleTextPaint, canvas);
            // The paints are fields of the base generator, so alignment is reset to LEFT for later
            // drawing that assumes it.
            this.titleTextPaint.setTextAlign(Paint.Align.LEFT);

        } else { // medium

            // Format 1 is drawn bold, and so is every format on a small canvas; the flag is
            // cleared again after drawing.
            if(textFormat == 1 || isSmallCanvas(canvas)) {
                this.condensedTextPaint.setFakeBoldText(true);
            }
            this.condensedTextPaint.setTextAlign(getTextAlignment(align));
            x = getTextStart(canvas, align);

            this.condensedTextPaint.getTextBounds(text, 0, text.length(), this.textBounds);
            y = y + this.textBounds.height();
            y += this.drawMultilineTextLine(text, x, y, this.textBounds.height(), this.condensedTextPaint, canvas);
            this.condensedTextPaint.setFakeBoldText(false);
            this.condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        }

        return y;
    }

    private Paint.Align getTextAlignment(int align) {
        if(LanguageUtils.isRightToLeftLanguage()) {
            return getTextAlignmentRightToLeft(align);
        } else {
            return getTextAlignmentLeftToRight(align);
        }
    }

    private Paint.Align getTextAlignmentLeftToRight(int align) {
        switch (align){
            case 1: // center
                return Paint.Align.CENTER;
            case 2: // right
                return Paint.Align.RIGHT;
            default: // left
                return Paint.Align.LEFT;
        }
    }

    /**
     * Mirrors the left-to-right mapping: "right" (2) becomes LEFT and the default "left" becomes
     * RIGHT, while centre stays CENTER.
     */
    private Paint.Align getTextAlignmentRightToLeft(int align) {
        switch (align){
            case 1: // center
                return Paint.Align.CENTER;
            case 2: // right
                return Paint.Align.LEFT;
            default: // left
                return Paint.Align.RIGHT;
        }
    }

    private int getTextStart(Canvas canvas, int align) {
        if(LanguageUtils.isRightToLeftLanguage()) {
            return getTextStartRightToLeft(canvas, align);
        } else {
            return getTextStartLeftToRight(canvas, align);
        }
    }

    /**
     * Anchor x matches the paint alignment. On a 400-wide canvas, centre gives x=200 and right
     * gives 400-MARGIN, where the text ends.
     */
    private int getTextStartLeftToRight(Canvas canvas, int align) {
        switch (align){
            case 1: // center
                return canvas.getWidth() / 2;
            case 2: // right
                return canvas.getWidth() - MARGIN;
            default: // left
                return MARGIN;
        }
    }

    /**
     * Mirrored anchors: "right" (2) anchors at MARGIN with LEFT alignment, and "left" anchors at
     * width-MARGIN with RIGHT alignment.
     */
    private int getTextStartRightToLeft(Canvas canvas, int align) {
        switch (align){
            case 1: // center
                return canvas.getWidth() / 2;
            case 2: // right
                return MARGIN;
            default: // left
                return canvas.getWidth() - MARGIN;
        }
    }
}
