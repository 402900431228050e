package icg.android.kioskApp;

import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.tpv.entities.document.Document;

/**
 * What runs before the kiosk shows the order to pay: the document API that asks to see it
 * (CallBeforeKioskReceipt), then the loyalty module that checks it (request 3011). Each answer
 * comes back to continueAfterDocumentAPI and continueAfterLoyaltyAPI, and the order is shown at
 * the end.
 */
public enum BeforeKioskReceiptProcess {
    INSTANCE;

    /** Whether something must see the order before it is shown. */
    public boolean mustProcessAPI(KioskAppActivity activity) {
        return mustCallDocumentAPI(activity) || mustCallLoyaltyModule(activity);
    }

    private boolean mustCallDocumentAPI(KioskAppActivity activity) {
        return activity.documentApiController != null && activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CallBeforeKioskReceipt);
    }

    private boolean mustCallLoyaltyModule(KioskAppActivity activity) {
        return activity.loyaltyModule != null && activity.loyaltyModule.mustProcessBehavior(LoyaltyModule.BehaviorType.checkDocumentAfterTotal);
    }

    public void execute(KioskAppActivity activity) {
        Document document = activity.controller.getCurrentDocument();
        if (mustCallDocumentAPI(activity)) {
            activity.globalAuditManager.audit("KIOSK - DOCUMENT API", "Call before kiosk receipt", document);
            activity.documentApiController.processDocument(document, DocumentAPI.BehaviorType.CallBeforeKioskReceipt, activity);
        } else
            continueAfterDocumentAPI(activity, document);
    }

    /** The document API saw the order (document is what it gave back). */
    public void continueAfterDocumentAPI(KioskAppActivity activity, Document document) {
        if (mustCallLoyaltyModule(activity)) {
            activity.globalAuditManager.audit("LOYALTY - CHECK DOCUMENT", "Before kiosk receipt", activity.controller.getCurrentDocument());
            activity.loyaltyModule.checkDocument(activity, activity, activity.controller.getCurrentDocument(), LoyaltyModule.DOCUMENT_TOTALIZED);
        } else
            continueAfterLoyaltyAPI(activity, document);
    }

    /** Everything saw the order: the kiosk goes on to show it. */
    public void continueAfterLoyaltyAPI(KioskAppActivity activity, Document document) {
        activity.runOnUiThread(() -> activity.surface.onTotalizeButtonClick());
    }
}
