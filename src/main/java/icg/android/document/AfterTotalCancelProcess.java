package icg.android.document;

import android.content.Intent;

import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * Back on the sale after the payment was cancelled: the sale is read again as it was saved (the
 * totalization screen may have changed its payments), and the loyalty card it had is set again
 * from the card cache the totalization screen left ("loyaltyCardInstance"), so its balance and
 * points are those of the card and not of the cancelled payment.
 */
public enum AfterTotalCancelProcess {
    INSTANCE;

    public void execute(DocumentActivity activity, Intent data) {
        LoyaltyCard cachedCard = null;
        if (data != null && data.getBooleanExtra("loyaltyCardInstance", false)) {
            try {
                cachedCard = LoyaltyCardCacheManager.obtainLoyaltyCardFromCache(activity);
            } catch (Exception e) {
                activity.globalAuditManager.audit("SALE - LOYALTY CARD CACHE", e.getMessage() == null ? e.toString() : e.getMessage(), activity.controller.getCurrentDocument());
            }
        }

        activity.controller.reloadDocument();

        if (cachedCard != null)
            activity.controller.setLoyaltyCard(cachedCard);

        activity.hideProgressDialog();
    }
}
