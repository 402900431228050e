/*
 * Each call to draw turns the data provider's offer list into rows on the shared canvas and
 * returns the advanced y, so the next DocumentPart starts below. setData must come before draw;
 * without a provider draw returns y untouched. Column widths come from DocumentGeneratorHelper
 * scaling, and right-to-left languages swap the two ends of every row.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DataProviderOffer;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;

/**
 * Draws the applied offers: a heading, one row per offer with its units, name and discounted
 * amount, and, when the data provider has a total, the total savings in large type between two
 * separators. Documents without offers are left unchanged.
 */
public class DocumentGeneratorOffers extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorOffers() {
        condensedTextPaint.setTextSize(getTextSize(26));
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        // hasOffers and a non-null list are both required, so an inconsistent provider still
        // leaves y unchanged instead of failing in the loop.
        if (dataProvider == null || !dataProvider.hasOffers() || dataProvider.getOffers() == null)
            return y;

        // Fake bold is set on every draw because it depends on the canvas being painted, not on
        // the generator.
        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        boolean rtl = LanguageUtils.isRightToLeftLanguage();
        int width = canvas.getWidth();
        // The units column is 60 base dots wide; on 380-dot paper getScaled gives round(60 × 380 /
        // 512) = round(44.53) = 45 dots.
        int unitsWidth = DocumentGeneratorHelper.getScaled(60);

        y += LINE_HEIGHT;
        y = drawWrappedText(canvas, MsgCloud.getMessage("AppliedOffers", dataProvider.getDocumentLanguageId()), y, condensedTextPaint, false);

        for (DataProviderOffer offer : dataProvider.getOffers()) {
            y += LINE_HEIGHT;
            String amount = offer.getDiscountedAmount() == null ? "" : offer.getDiscountedAmount();
            // The amount is measured first so the name gets whatever width is left; MARGIN is
            // added as a gap between name and amount.
            float amountWidth = condensedTextPaint.measureText(amount) + MARGIN;
            // Clamped at zero so a very wide amount never hands cutText a negative width.
            int nameMax = (int) Math.max(0, width - 2 * MARGIN - unitsWidth - amountWidth);

            // units | name | amount, mirrored for right-to-left languages
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            // In left-to-right rows the units end at unitsWidth, since the two MARGIN terms
            // cancel; in right-to-left rows they end at the right margin.
            canvas.drawText(offer.getUnits() == null ? "" : offer.getUnits(), rtl ? width - MARGIN : MARGIN + unitsWidth - MARGIN, y, condensedTextPaint);
            condensedTextPaint.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
            String name = offer.getOfferName() == null ? "" : cutText(offer.getOfferName(), nameMax, condensedTextPaint);
            canvas.drawText(name, rtl ? width - MARGIN - unitsWidth : MARGIN + unitsWidth, y, condensedTextPaint);
            condensedTextPaint.setTextAlign(rtl ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(amount, rtl ? MARGIN : width - MARGIN, y, condensedTextPaint);
            // Alignment goes back to LEFT so later drawing with this shared paint does not inherit
            // RIGHT.
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        }

        String savings = dataProvider.getTotalSavings();
        if (savings != null && !savings.isEmpty()) {
            y = drawSeparator(canvas, y);
            // The title paint's size is saved here and restored after the row, and fake bold is
            // cleared, because titleTextPaint is shared with other drawing in this generator.
            float oldSize = titleTextPaint.getTextSize();
            titleTextPaint.setTextSize(getTextSize(34));
            titleTextPaint.setFakeBoldText(true);
            y = drawTwoColumnsRow(canvas, MsgCloud.getMessage("TotalSavings").toUpperCase(), savings, y + LINE_MARGIN, titleTextPaint);
            titleTextPaint.setFakeBoldText(false);
            titleTextPaint.setTextSize(oldSize);
            y = drawSeparator(canvas, y);
        }
        // LINE_MARGIN leaves a gap before the next section whether or not the savings block was
        // drawn.
        return y + LINE_MARGIN;
    }
}
