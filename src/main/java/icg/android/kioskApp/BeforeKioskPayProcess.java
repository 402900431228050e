package icg.android.kioskApp;

import icg.android.external.module.loyalty.LoyaltyModule;
import icg.tpv.entities.document.Document;

/**
 * What runs before the kiosk charges a sale: a sale with a loyalty card goes first to the loyalty
 * module (request 3016), which may change it (a discount, a gift); the payment starts when the
 * module answers, through continueAfterLoyaltyAPI.
 */
public enum BeforeKioskPayProcess {
    INSTANCE;

    public static final int REQUEST_CODE = 3016;

    private boolean skipLoyaltyCard;
    private boolean markAsAlreadyConfirmed;

    /**
     * True when the payment waits for the loyalty module; false when the caller goes on paying
     * at once.
     */
    public boolean execute(KioskAppActivity activity, boolean skipLoyaltyCard, boolean markAsAlreadyConfirmed) {
        Document document = activity.controller.getCurrentDocument();
        LoyaltyModule loyaltyModule = activity.loyaltyModule;
        if (skipLoyaltyCard || loyaltyModule == null || document == null || activity.getCurrentLoyaltyCard() == null)
            return false;

        this.skipLoyaltyCard = skipLoyaltyCard;
        this.markAsAlreadyConfirmed = markAsAlreadyConfirmed;
        activity.globalAuditManager.audit("LOYALTY - CHECK DOCUMENT", "Before kiosk payment", document);
        loyaltyModule.checkDocument(activity, activity, document, REQUEST_CODE);
        return true;
    }

    /** The loyalty module accepted the sale: the payment starts. */
    public void continueAfterLoyaltyAPI(KioskAppActivity activity) {
        boolean ignoreLoyaltyCard = skipLoyaltyCard;
        boolean alreadyConfirmed = markAsAlreadyConfirmed;
        activity.runOnUiThread(() -> activity.surface.executePayment(ignoreLoyaltyCard, alreadyConfirmed));
    }
}
