/*
 * Prints the data provider's "gift is not invoice" literal: a separator line, then each text block
 * parsed from the literal, then LINE_HEIGHT of spacing. Nothing is drawn, and y comes back
 * unchanged, when the provider reports no such literal. Centring is requested from
 * drawMultilineTextLineForced when the document header's isVERIFACTUDoc is true. draw chooses a
 * left-to-right variant anchored at x=0 or a right-to-left variant anchored at the canvas width
 * with right alignment.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.BlockToPrintParser;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

public class DocumentGeneratorGiftLiteral extends DocumentGeneratorBase {

    private DocumentDataProvider dataProvider;
    /**
     * Rewritten on every draw from the current document header and only read within that same
     * call.
     */
    private boolean alignCenter;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Bold is on only for small canvases, and it applies to every block drawn below.
     */
    public int draw(Canvas canvas, int y) {
        this.condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        if(LanguageUtils.isRightToLeftLanguage()) {
            return drawGiftLiteralRightToLeft(canvas, y);
        } else {
            return drawGiftLiteralLeftToRight(canvas, y);
        }
    }

    private int drawGiftLiteralLeftToRight(Canvas canvas, int y) {
        if (this.dataProvider.hasGiftIsNotInvoiceLiteral())
        {
            // Drops below the previous content by the line stroke width plus LINE_MARGIN, so the
            // separator does not overlap it.
            y += (int) (this.linePaint.getStrokeWidth() + LINE_MARGIN);
            int x = DocumentGeneratorHelper.getScaled(10);
            // The separator is inset a scaled 10 on both sides.
            canvas.drawLine(x, y, canvas.getWidth() - x, y, this.linePaint);
            y += LINE_MARGIN;

            String gift = this.dataProvider.getGiftIsNotInvoiceLiteral();
            alignCenter = dataProvider.getDocument().getHeader().isVERIFACTUDoc();
            // Parsing starts at offset 0; a null result still leaves the separator and the
            // trailing spacing.
            List<BlockToPrintParser.BlockToPrintItem> ListToPrint = this.dataProvider.parseBlockToPrint(gift, 0);
            if (ListToPrint != null)
            {
                for (BlockToPrintParser.BlockToPrintItem item : ListToPrint)
                {
                    // Only text items are printed; items of other types are skipped without taking
                    // space.
                    if (item.type == BlockToPrintParser.BlockToPrintItemType.text)
                    {
                        // y advances by the height that drawMultilineTextLineForced reports for
                        // each block.
                        y += this.drawMultilineTextLineForced(item.textValue, 0, y, this.condensedTextPaint, canvas, alignCenter);
                    }
                }
            }
            y += LINE_HEIGHT;
        }
        return y;
    }

    private int drawGiftLiteralRightToLeft(Canvas canvas, int y) {
        if (this.dataProvider.hasGiftIsNotInvoiceLiteral())
        {
            // The paint is set to RIGHT alignment so that text anchored at xRight ends at the
            // right edge.
            this.condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            y += (int) (this.linePaint.getStrokeWidth() + LINE_MARGIN);
            int x = DocumentGeneratorHelper.getScaled(10);
            canvas.drawLine(x, y, canvas.getWidth() - x, y, this.linePaint);
            y += LINE_MARGIN;

            String gift = this.dataProvider.getGiftIsNotInvoiceLiteral();
            alignCenter = dataProvider.getDocument().getHeader().isVERIFACTUDoc();
            List<BlockToPrintParser.BlockToPrintItem> ListToPrint = this.dataProvider.parseBlockToPrint(gift, 0);
            if (ListToPrint != null)
            {
                int xRight = canvas.getWidth();
                for (BlockToPrintParser.BlockToPrintItem item : ListToPrint)
                {
                    if (item.type == BlockToPrintParser.BlockToPrintItemType.text)
                    {
                        y += this.drawMultilineTextLineForced(item.textValue, xRight, y, this.condensedTextPaint, canvas, alignCenter);
                    }
                }
            }
            y += LINE_HEIGHT;
        }
        return y;
    }
}
