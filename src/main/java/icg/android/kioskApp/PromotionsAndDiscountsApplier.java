package icg.android.kioskApp;

import icg.tpv.entities.discountReason.DiscountReason;

/**
 * Applies the discount reason a customer has (the one of the customer just loaded) to the kiosk
 * sale: on every line when the reason says so, otherwise on the header. The value is the reason's
 * maximum percentage (a fixed reason has the same minimum and maximum).
 */
public enum PromotionsAndDiscountsApplier {
    INSTANCE;

    public void execute(KioskAppActivity activity, int discountReasonId) {
        if (discountReasonId <= 0 || activity.controller.getCurrentDocument() == null)
            return;

        DiscountReason discountReason = activity.controller.getDiscountReason(discountReasonId);
        if (discountReason == null)
            return;

        double value = discountReason.getMaxPercentage() != null ? discountReason.getMaxPercentage().doubleValue() : 0;
        if (value == 0)
            return;

        if (discountReason.mustBeAppliedToLines)
            activity.controller.setDiscountToAllLines(discountReason, value, true);
        else
            activity.controller.setHeaderDiscount(discountReason, value);

        activity.globalAuditManager.audit("KIOSK - CUSTOMER DISCOUNT APPLIED", discountReason.getName() + " " + value, activity.controller.getCurrentDocument());
    }
}
