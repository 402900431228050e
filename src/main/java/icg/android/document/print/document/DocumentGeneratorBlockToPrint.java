/*
 * Prints the document's block, a parsed list of text and barcode items, plus an optional debt
 * expiration box, either inside the header or after a dashed rule further down. setData must be
 * called first, since every path reads the data provider. The provider's printBlockToPrintOnHeader
 * flag decides which of draw and drawOnHeader may draw, while the other returns initialY
 * unchanged. The reading direction picks a left-to-right or right-to-left variant, and each path
 * returns the y below what it drew.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.BlockToPrintParser;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

public class DocumentGeneratorBlockToPrint extends DocumentGeneratorBase {

    private DocumentDataProvider dataProvider;
    /**
     * Set from the document header's isVERIFACTUDoc flag on each draw; when it is true, text items
     * are centred.
     */
    private boolean alignCenter;

    public DocumentGeneratorBlockToPrint() {
        super();
    }

    public void setData(DocumentDataProvider documentDataProvider) {
        this.dataProvider = documentDataProvider;
    }

    /**
     * Condensed text is bolded on canvases under 400 px before either variant draws.
     */
    public int draw(Canvas canvas, int initialY) {
        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        return LanguageUtils.isRightToLeftLanguage() ?
                drawBlockToPrintRightToLeft(canvas, initialY) : drawBlockToPrintLeftToRight(canvas, initialY);
    }

    public int drawOnHeader(Canvas canvas, int initialY) {
        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        return LanguageUtils.isRightToLeftLanguage() ? drawBlockToPrintOnHeaderRightToLeft(canvas, initialY) :
                drawBlockToPrintOnHeaderLeftToRight(canvas, initialY);
    }

    /**
     * Does nothing when the block belongs in the header, so the block and debt box are not drawn
     * by both calls.
     */
    private int drawBlockToPrintLeftToRight(Canvas canvas, int initialY) {
        if (!dataProvider.printBlockToPrintOnHeader)
            return drawBlockToPrintLeftToRight(canvas, initialY, false);

        return initialY;
    }

    private int drawBlockToPrintOnHeaderLeftToRight(Canvas canvas, int initialY) {
        if (dataProvider.printBlockToPrintOnHeader)
            return drawBlockToPrintLeftToRight(canvas, initialY, true);

        return initialY;
    }

    /**
     * Draws the optional rule, then each parsed item stacked by the height it reports, then a
     * LINE_HEIGHT gap, then the debt box. onHeader leaves out the leading rule. The debt box is
     * drawn whenever expirationDebtDate is set, even when there is no block.
     */
    private int drawBlockToPrintLeftToRight(Canvas canvas, int initialY, boolean onHeader) {
        int currentY = initialY;

        if (dataProvider.isThereBlockToPrint()) {
            if (!onHeader) {
                // Same rule as drawSeparator: move down by the stroke width plus LINE_MARGIN,
                // draw, then add LINE_MARGIN more.
                currentY += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
                int margin = DocumentGeneratorHelper.getScaled(10);
                canvas.drawLine(margin, currentY, canvas.getWidth() - margin, currentY, linePaint);
                currentY += LINE_MARGIN;
            }

            String block = dataProvider.getBlockToPrint();
            alignCenter = dataProvider.getDocument().getHeader().isVERIFACTUDoc();
            List<BlockToPrintParser.BlockToPrintItem> parsedBlockToPrint = dataProvider.parseBlockToPrint(block, 0);

            // A null parse draws no items, yet the LINE_HEIGHT gap below is still added.
            if (parsedBlockToPrint != null) {
                int lineMarginSum;
                for (BlockToPrintParser.BlockToPrintItem parsedBlockToPrintItem : parsedBlockToPrint) {
                    lineMarginSum = 0;
                    // Both helpers return the height consumed; other item types add 0.
                    if (parsedBlockToPrintItem.type == BlockToPrintParser.BlockToPrintItemType.text)
                        lineMarginSum = drawMultilineTextLineForced(parsedBlockToPrintItem.textValue, 0, currentY, condensedTextPaint, canvas, alignCenter);
                    else if (parsedBlockToPrintItem.type == BlockToPrintParser.BlockToPrintItemType.barcode)
                        lineMarginSum = drawCenteredImage(canvas, currentY, parsedBlockToPrintItem.imageValue);

                    currentY += lineMarginSum;
                }
            }

            currentY += LINE_HEIGHT;
        }

        if (dataProvider.expirationDebtDate != null)
            currentY = drawExpirationDebt(canvas, currentY, 0);

        return currentY;
    }

    /**
     * Draws the debt expiration date and its rules between two container lines, with the text at
     * x in condensedTextPaint's current alignment, and returns the y below the closing line.
     */
    private int drawExpirationDebt(Canvas canvas, int currentY, int x) {
        // The opening rule sits on the incoming y, the date baseline one LINE_HEIGHT below it, and
        // the rules start another LINE_HEIGHT down.
        containerDebtLine(canvas, currentY);

        currentY += LINE_HEIGHT;
        canvas.drawText(dataProvider.expirationDebtDate, x, currentY, condensedTextPaint);
        currentY += LINE_HEIGHT;
        // The rules wrap with a row pitch equal to the pixel height of the whole rules text
        // measured on one line, and the returned height is added to currentY; the rules text must
        // not be null.
        condensedTextPaint.getTextBounds(dataProvider.expirationDebtRules, 0, dataProvider.expirationDebtRules.length(), textBounds);
        currentY = drawMultilineTextLine(dataProvider.expirationDebtRules, x, currentY, textBounds.height(), condensedTextPaint, canvas) + currentY;
        // The closing rule sits one LINE_HEIGHT under the last rules row, and its y is returned
        // with no gap after it.
        currentY += LINE_HEIGHT;
        containerDebtLine(canvas, currentY);

        return currentY;
    }

    private void containerDebtLine(Canvas canvas, int currentY) {
        canvas.drawLine(MARGIN, currentY, canvas.getWidth() - MARGIN, currentY, linePaint);
    }

    private int drawBlockToPrintRightToLeft(Canvas canvas, int initialY) {
        if (!dataProvider.printBlockToPrintOnHeader)
            return drawBlockToPrintRightToLeft(canvas, initialY, false);

        return initialY;
    }

    private int drawBlockToPrintOnHeaderRightToLeft(Canvas canvas, int initialY) {
        if (dataProvider.printBlockToPrintOnHeader)
            return drawBlockToPrintRightToLeft(canvas, initialY, true);

        return initialY;
    }

    /**
     * Mirrors the left-to-right version with condensed text aligned RIGHT and anchored at the
     * canvas width; the shared paint stays aligned RIGHT after returning.
     */
    private int drawBlockToPrintRightToLeft(Canvas canvas, int initialY, boolean onHeader) {
        int currentY;

        if (dataProvider.isThereBlockToPrint()) {
            currentY = initialY;

            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            if (!onHeader) {
                currentY += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
                int margin = DocumentGeneratorHelper.getScaled(10);
                canvas.drawLine(margin, currentY, canvas.getWidth() - margin, currentY, linePaint);
                currentY += LINE_MARGIN;
            }

            String block = dataProvider.getBlockToPrint();
            alignCenter = dataProvider.getDocument().getHeader().isVERIFACTUDoc();
            List<BlockToPrintParser.BlockToPrintItem> parsedBlockToPrint = dataProvider.parseBlockToPrint(block, 0);

            if (parsedBlockToPrint != null) {
                int lineMarginSum;
                int width = canvas.getWidth();
                for (BlockToPrintParser.BlockToPrintItem parsedBlockToPrintItem : parsedBlockToPrint) {
                    lineMarginSum = 0;
                    if (parsedBlockToPrintItem.type == BlockToPrintParser.BlockToPrintItemType.text)
                        lineMarginSum = drawMultilineTextLineForced(parsedBlockToPrintItem.textValue, width, currentY, condensedTextPaint, canvas, alignCenter);
                    else if (parsedBlockToPrintItem.type == BlockToPrintParser.BlockToPrintItemType.barcode)
                        lineMarginSum = drawCenteredImage(canvas, currentY, parsedBlockToPrintItem.imageValue);

                    currentY += lineMarginSum;
                }
            }

            currentY += LINE_HEIGHT;
        } else
            currentY = initialY;

        if (dataProvider.expirationDebtDate != null) {
            // Set again because the block branch that sets it may not have run.
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            currentY = drawExpirationDebt(canvas, currentY, canvas.getWidth());
        }

        return currentY;
    }
}
