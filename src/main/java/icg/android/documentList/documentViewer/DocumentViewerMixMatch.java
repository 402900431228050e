/*
 * Lists the promotions applied to a document: document-level promotions with their money amount,
 * then point totals per promotion summed from the line promotions. setDocument builds the filtered
 * list, the map and the flags that getTotalHeight and onDraw read, so nothing is measured or drawn
 * until it has run. onDraw draws one italic heading and then one row per entry, each LINE_HEIGHT
 * apart.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentPromotion;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DocumentViewerMixMatch extends DocumentViewerPart {

    /**
     * Prints at most two decimals and drops trailing zeros: 12.5 gives "12.5" and 3.0 gives "3".
     */
    public static final DecimalFormat pointsFormat = new DecimalFormat("0.##");

    private Document document;
    private List<DocumentPromotion> promotions;
    /**
     * Keyed by promotion id. The values are new instances, so summing balances changes these
     * entries and not the document's line promotions.
     */
    private HashMap<Integer, DocumentLinePromotion> linePromotions;
    private int documentType;
    private boolean hasPromotions;
    private boolean hasLinePromotions;
    private final int extraTextSize;
    /**
     * Scaled 30 in landscape and scaled 40 in portrait.
     */
    private final int LINE_HEIGHT;

    public DocumentViewerMixMatch(Context context) {
        super(context);

        extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;

        int dy = ScreenHelper.isHorizontal ? 0 : 10;
        LINE_HEIGHT = ScreenHelper.getScaled(dy + 30);

        setContentDescription("document_viewer_mix_and_match");
    }

    public void setDocument(Document document) {
        this.document = document;
        // The document must be non-null. Its type is kept to decide the sign of the points.
        documentType = document.getHeader().documentTypeId;

        // Everything is reset on each call, so repeated calls do not add to earlier results.
        promotions = new ArrayList<DocumentPromotion>();
        linePromotions = new HashMap<Integer, DocumentLinePromotion>();
        hasPromotions = false;
        hasLinePromotions = false;

        boolean docHasEarnedPoints = document.hasEarnedPoints();
        List<DocumentPromotion> docPromotions = document.getDocumentPromotions();

        for (DocumentPromotion promotion : docPromotions) {
            //no mostramos una promocion por puntos si ha hecho acumulacion de puntos,
            // ni las promociones de importe cero.
            if ((promotion.getPoints() > 0 && docHasEarnedPoints) || promotion.getAmount() == 0)
                continue;

            promotions.add(promotion);
            hasPromotions = true;
        }

        //si no hemos hecho acumulacion de puntos pero tenemos promociones por lineas,
        // sumamos los puntos de todas las promociones por producto.
        if (!docHasEarnedPoints) {

            for (DocumentLine line : document.getLines()) {
                for (DocumentLinePromotion linePromotion : line.getLinePromotions()) {
                    // Only non-zero balances count. The first line promotion with a given id is
                    // copied, and later ones add their balance; for example, id 7 on two lines
                    // with 5 and 3 gives one row showing 8.
                    if (linePromotion.getPointsCardBalance() != 0) {

                        if (!linePromotions.containsKey(linePromotion.getPromotionId())) {
                            DocumentLinePromotion copyLinePromo = new DocumentLinePromotion();
                            copyLinePromo.assign(linePromotion);
                            linePromotions.put(linePromotion.getPromotionId(), copyLinePromo);
                        } else {
                            DocumentLinePromotion copyLinePromo = linePromotions.get(linePromotion.getPromotionId());
                            if (copyLinePromo != null) {
                                double sumPointsCardBalance = copyLinePromo.getPointsCardBalance() + linePromotion.getPointsCardBalance();
                                copyLinePromo.setPointsCardBalance(sumPointsCardBalance);
                            }
                        }
                        hasLinePromotions = true;
                    }
                }
            }
        }
        invalidate();
    }

    public int getTotalHeight() {
        // si hay promociones se añade el espacio correspondiente
        int totalHeight = 0;
        if (promotions != null && !promotions.isEmpty()){
            // Rows plus one heading row plus scaled 20; two promotions in portrait at scale 1 give
            // 40 × 3 + 20 = 140. The line-promotion block adds its own heading row and padding,
            // although onDraw draws only one heading.
            totalHeight = LINE_HEIGHT * (promotions.size() + 1) + ScreenHelper.getScaled(20);
        }

        if (linePromotions != null && !linePromotions.isEmpty()) {
            totalHeight += LINE_HEIGHT * (linePromotions.size() + 1) + ScreenHelper.getScaled(20);
        }

        return totalHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasPromotions || hasLinePromotions) {
            int px = ScreenHelper.getScaled(10);
            // py is unscaled, unlike the other offsets.
            int py = 10;

            condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
            condensedTextPaint.setColor(0xff222222);

            condensedTextPaint.setTextAlign(Paint.Align.LEFT);

            // The heading is skewed, and each row below sets the skew back to 0.
            condensedTextPaint.setTextSkewX((float) -0.2);
            canvas.drawText(MsgCloud.getMessage("AppliedPromotions"), px, py + ScreenHelper.getScaled(22), condensedTextPaint);

            int dy = py + LINE_HEIGHT;

            //imprimir las promociones a nivel de documento.

            if (hasPromotions) {
                for (DocumentPromotion promotion : promotions) {

                    condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
                    condensedTextPaint.setColor(0xff666666);

                    condensedTextPaint.setTextSkewX(0f);
                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);

                    String textMix = promotion.getTextToPrint();

                    // Texts longer than 34 characters become 32 characters plus "..", so a
                    // 40-character text shows as 34; texts of 33 or 34 stay as they are.
                    if (textMix.length() > 34) {
                        textMix = textMix.substring(0, 32) + "..";
                    }

                    canvas.drawText(textMix, px, dy + ScreenHelper.getScaled(22), condensedTextPaint);

                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                    // Headers with tax included show the amount with taxes. Top-up card credit
                    // shows as positive and everything else is negated as a discount.
                    BigDecimal promoAmount = BigDecimal.valueOf(document.getHeader().isTaxIncluded ? promotion.getAmountWithTaxes() : promotion.getAmount());
                    canvas.drawText(document.getHeader().getAmountAsString(promotion.isToUpCardCredit() ? promoAmount : promoAmount.negate(), true),
                            getWidth() - RIGHT_MARGIN, dy + ScreenHelper.getScaled(22), condensedTextPaint);

                    dy += LINE_HEIGHT;
                }
            }

            //imprimir las promociones por puntos a nivel de linea
            if (hasLinePromotions) {
                // HashMap iteration order is not defined, so the order of these rows is not fixed.
                for (Integer promotionId : linePromotions.keySet()) {

                    DocumentLinePromotion linePromotion = linePromotions.get(promotionId);

                    if (linePromotion == null)
                        continue;

                    condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
                    condensedTextPaint.setColor(0xff666666);

                    condensedTextPaint.setTextSkewX(0f);
                    condensedTextPaint.setTextAlign(Paint.Align.LEFT);

                    String textMix = linePromotion.getTextToPrint();

                    if (textMix.length() > 34) {
                        textMix = textMix.substring(0, 32) + "..";
                    }

                    canvas.drawText(textMix, px, dy + ScreenHelper.getScaled(22), condensedTextPaint);

                    condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                    double linePoints = linePromotion.getPointsCardBalance();
                    String stringPoints = pointsFormat.format(linePoints);

                    //si esta devolviendo puntos...
                    if (documentType == 3 || documentType == 4) {
                        // Document types 3 and 4 get a leading minus on the points text.
                        stringPoints = "-" + stringPoints;
                    }

                    canvas.drawText(stringPoints, getWidth() - RIGHT_MARGIN, dy + ScreenHelper.getScaled(22), condensedTextPaint);

                    dy += LINE_HEIGHT;
                }
            }
        }
    }
}
