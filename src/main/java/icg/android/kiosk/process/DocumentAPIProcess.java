package icg.android.kiosk.process;

import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.guice.GuiceActivity;

/**
 * The steps of a self-service sale that an external document API may have to see first: a new
 * sale (AfterCreate) and its totalization (BeforeTotalizeSale, after mix and match when the
 * terminal type uses it). A step waiting for the API goes on in continueAfterDocumentAPI when the
 * API answers; without an API the steps go on at once.
 */
public class DocumentAPIProcess {

    private enum PendingStep { NONE, NEW_SALE, TOTALIZE }

    private final KioskSaleController controller;
    private PendingStep pendingStep = PendingStep.NONE;

    public DocumentAPIProcess(KioskSaleController controller) {
        this.controller = controller;
    }

    private boolean mustCallAPI(DocumentAPI.BehaviorType behaviorType) {
        DocumentApiController api = controller.getDocumentAPI();
        return api != null && api.isModuleActive() && api.mustProcessBehavior(behaviorType);
    }

    /** Opens a sale of the service type and document type, for the customer when one is given. */
    public void newSale(int serviceTypeId, int documentTypeId, int customerId, GuiceActivity context) {
        controller.loadUser();
        controller.createSale(serviceTypeId, 0, documentTypeId);
        if (customerId > 0)
            controller.loadCustomer(customerId);

        if (mustCallAPI(DocumentAPI.BehaviorType.AfterCreate)) {
            pendingStep = PendingStep.NEW_SALE;
            controller.getDocumentAPI().processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.AfterCreate, context);
        } else
            controller.onNewSale();
    }

    /**
     * Takes the sale to its payment: the promotions are applied first (when the terminal type
     * uses mix and match and they are not applied yet; their result comes back to the screen),
     * then the API sees it before it is totalized, and then the payment means are offered.
     */
    public void processDocument(boolean totalize, boolean useMixAndMatch, GuiceActivity context) {
        if (useMixAndMatch && !controller.areOffersAndPromotionsAlreadyApplied() && controller.applyOffersAndPromotions())
            return;

        boolean mustCallAPI = mustCallAPI(DocumentAPI.BehaviorType.BeforeTotalizeSale)
                || (totalize && mustCallAPI(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch));
        if (mustCallAPI && !controller.documentSentToApiForTotalize) {
            pendingStep = PendingStep.TOTALIZE;
            controller.getDocumentAPI().processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, context);
        } else
            controller.loadPaymentMeans();
    }

    /** The API answered the step waiting for it. */
    public void continueAfterDocumentAPI(boolean success, String errorMessage, GuiceActivity context) {
        PendingStep step = pendingStep;
        pendingStep = PendingStep.NONE;
        switch (step) {
            case NEW_SALE:
                controller.onNewSale();
                if (!success)
                    controller.callOnDocumentApiProcessed(DocumentAPI.BehaviorType.AfterCreate, false, errorMessage);
                break;
            case TOTALIZE:
                if (success)
                    controller.loadPaymentMeans();
                else
                    controller.callOnDocumentApiProcessed(DocumentAPI.BehaviorType.BeforeTotalizeSale, false, errorMessage);
                break;
            default:
                if (!success && errorMessage != null && !errorMessage.isEmpty())
                    controller.showError(errorMessage);
                break;
        }
    }
}
