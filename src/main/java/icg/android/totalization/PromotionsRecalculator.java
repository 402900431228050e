package icg.android.totalization;

import icg.tpv.entities.document.Document;

/**
 * Works the sale's offers out again after the payment mean changed, for payment means whose
 * promotions depend on how the sale is paid (PaymentMean.mustRecalculatePromotions): the offers
 * applied are taken off, calculated again for the new payment, confirmed, and the current payment
 * line is marked as recalculated. The screen then shows the new amounts.
 */
public enum PromotionsRecalculator {
    INSTANCE;

    public void execute(TotalizationActivity activity) {
        Document document = activity.controller.getDocument();
        if (document == null)
            return;
        activity.mixAndMatch.cancelOffers(document);
        activity.mixAndMatch.recalculateOffers(document);
        activity.controller.updateCurrentPaymentMeanPromotionsRecalculated();
        activity.globalAuditManager.audit("TOTAL - RECALCULATE OFFERS", "Offers recalculated for the payment mean", document);
        activity.continueAfterPromotionsRecalculated(document);
    }
}
