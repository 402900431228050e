/*
 * Draws an observations block: a separator line across the canvas, a localized "Observations:"
 * heading in bold, then each string from the data provider's free lines. draw chooses a
 * left-to-right or right-to-left variant from the current language. Both variants advance y
 * through the same steps, so the returned position is identical either way. The right-to-left
 * variant only anchors text at the right edge with right alignment.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;

public class DocumentGeneratorFreeLinesDocumentData extends DocumentGeneratorBase implements DocumentPart {

    /**
     * Must be set through setData before draw, which dereferences it without a check.
     */
    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        int result = 0;
        if(LanguageUtils.isRightToLeftLanguage()) {
            result = drawFreeLinesDocumentDataRightToLeft(canvas, y);
        } else {
            result = drawFreeLinesDocumentDataLeftToRight(canvas, y);
        }
        return result;
    }

    private int drawFreeLinesDocumentDataLeftToRight(Canvas canvas, int y) {
        int x = MARGIN;
        // The separator starts at a scaled 10 from the left edge and ends MARGIN short of the
        // right edge.
        canvas.drawLine(DocumentGeneratorHelper.getScaled(10), y, canvas.getWidth() - MARGIN, y, this.linePaint);
        y += LINE_MARGIN;

        // The heading is looked up in the document's language, not the device's, so it matches the
        // rest of the printed document.
        String text = MsgCloud.getMessage("Observations", dataProvider.getDocumentLanguageId()) + ":";
        this.condensedTextPaint.setFakeBoldText(true);
        this.condensedTextPaint.getTextBounds(text, 0, text.length(), this.textBounds);
        // The heading's bounds height plus LINE_MARGIN moves y down to the heading's baseline.
        y = y + this.textBounds.height() + LINE_MARGIN;
        canvas.drawText(text, x, y, this.condensedTextPaint);
        // After the heading, bold stays on only for small canvases, and the free lines below
        // inherit that state.
        this.condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        for (String freeLine : this.dataProvider.getFreeLines()) {
            // Each free line gets a row height of the paint's text size plus getTextSize(10), and
            // y advances by what drawMultilineTextLine returns.
            y = y + this.drawMultilineTextLine(freeLine, x, y, ((int) this.condensedTextPaint.getTextSize()) + getTextSize(10), this.condensedTextPaint, canvas);
        }

        // The trailing LINE_HEIGHT leaves a gap before whatever is drawn next.
        y += LINE_HEIGHT;
        return y;
    }

    private int drawFreeLinesDocumentDataRightToLeft(Canvas canvas, int y) {
        // Text is anchored at width-MARGIN, and the RIGHT alignment set next makes each line end
        // there.
        int x = canvas.getWidth() - MARGIN;
        this.condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawLine(DocumentGeneratorHelper.getScaled(10), y, canvas.getWidth() - MARGIN, y, this.linePaint);
        y += LINE_MARGIN;
        String text = MsgCloud.getMessage("Observations", dataProvider.getDocumentLanguageId()) + ":";
        this.condensedTextPaint.setFakeBoldText(true);
        this.condensedTextPaint.getTextBounds(text, 0, text.length(), this.textBounds);
        y = y + this.textBounds.height() + LINE_MARGIN;
        canvas.drawText(text, x, y, this.condensedTextPaint);
        this.condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        for (String freeLine : this.dataProvider.getFreeLines()) {
            y = y + this.drawMultilineTextLine(freeLine, x, y, (int) this.condensedTextPaint.getTextSize() + getTextSize(10), this.condensedTextPaint, canvas);
        }
        y += LINE_HEIGHT;
        return y;
    }

}
