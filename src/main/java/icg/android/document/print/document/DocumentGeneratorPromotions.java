/*
 * Drawing happens in two passes: first it checks whether any document promotion or line promotion
 * passes its show test for this document type and mix-and-match flag. If none does, y comes back
 * unchanged and no orphan heading is printed. Otherwise both lists are walked again and only the
 * passing entries are drawn with drawTwoColumnsRow, each call returning the new y. setData must
 * come before draw.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentPromotion;

import java.text.DecimalFormat;

/**
 * Draws the promotions applied to the document: an "Applied offers" heading, one row per
 * document promotion with its amount (with taxes when the document includes them) and one row per
 * line promotion with the points balance ("0.##", negative for document types 3 and 4). Only the
 * promotions whose showPromotionForDocument holds are drawn; cash transactions and documents with
 * nothing to show are left unchanged.
 */
public class DocumentGeneratorPromotions extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public DocumentGeneratorPromotions() {
        condensedTextPaint.setTextSize(getTextSize(26));
    }

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        // The header is required because its documentTypeId drives every show test below.
        if (dataProvider == null || dataProvider.isCashTransaction() || dataProvider.getDocument() == null
                || dataProvider.getDocument().getHeader() == null)
            return y;

        int documentType = dataProvider.getDocument().getHeader().documentTypeId;
        // The same type and mix-and-match flag go to both the check pass and the drawing pass, so
        // the two passes agree on which entries pass.
        boolean applied = dataProvider.isMixAndMatchApplied;

        // The check pass stops at the first promotion that passes; it only has to know that one
        // exists.
        boolean showPromos = false;
        if (dataProvider.hasPromotions())
            for (DocumentPromotion promo : dataProvider.getPromotions())
                if (promo.showPromotionForDocument(documentType, applied)) {
                    showPromos = true;
                    break;
                }

        boolean showLinePromos = false;
        if (dataProvider.hasLinePromotions())
            for (DocumentLinePromotion linePromo : dataProvider.getLinePromotions())
                if (linePromo.showLinePromotionForDocument(documentType, applied)) {
                    showLinePromos = true;
                    break;
                }

        // The heading is printed only when at least one row will follow it.
        if (!showPromos && !showLinePromos)
            return y;

        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        y += LINE_HEIGHT;
        y = drawWrappedText(canvas, MsgCloud.getMessage("AppliedOffers", dataProvider.getDocumentLanguageId()), y, condensedTextPaint, false);

        if (showPromos)
            for (DocumentPromotion promo : dataProvider.getPromotions())
                if (promo.showPromotionForDocument(documentType, applied)) {
                    // The amount follows the document's tax mode, so the rows match the other
                    // totals on the same receipt.
                    String amount = dataProvider.isTaxIncluded() ? promo.getFormattedAmountWithTaxes() : promo.getFormattedAmount();
                    y = drawTwoColumnsRow(canvas, promo.getTextToPrint(), amount, y, condensedTextPaint);
                }

        if (showLinePromos) {
            // "0.##" keeps at most two decimals and drops trailing zeros: 12.5 prints as "12.5",
            // 12.0 as "12", and 3.456 as "3.46".
            DecimalFormat df = new DecimalFormat("0.##");
            for (DocumentLinePromotion linePromo : dataProvider.getLinePromotions())
                if (linePromo.showLinePromotionForDocument(documentType, applied)) {
                    String points = df.format(linePromo.getPointsCardBalance());
                    // The minus sign is prepended to the formatted text, not applied to the
                    // number.
                    if (documentType == 3 || documentType == 4)
                        points = "-" + points;
                    y = drawTwoColumnsRow(canvas, linePromo.getTextToPrint(), points, y, condensedTextPaint);
                }
        }
        return y + LINE_MARGIN;
    }
}
