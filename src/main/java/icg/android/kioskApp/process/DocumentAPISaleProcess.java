package icg.android.kioskApp.process;

import icg.android.database.services.seller.DaoSeller;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kioskApp.KioskAppSurface;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.seller.Seller;

/**
 * A new sale of the kiosk: by the kiosk's default seller (the super user without one), with the
 * service type, the table (for table service) and the price list chosen; a document API that
 * wants to see new sales (AfterCreate) gets it, and its answer comes to continueAfterDocumentAPI.
 */
public class DocumentAPISaleProcess {

    private static final int TABLE_SERVICE_TYPE = 5;

    private final KioskAppActivity activity;
    private final KioskAppSurface surface;
    private final KioskSaleController controller;
    private boolean isWaitingNewSale = false;

    public DocumentAPISaleProcess(KioskAppActivity activity, KioskAppSurface surface, KioskSaleController controller) {
        this.activity = activity;
        this.surface = surface;
        this.controller = controller;
    }

    public void newSale(int serviceTypeId, int tableNumber, int priceListId, DaoSeller daoSeller) {
        loadSeller(daoSeller);

        controller.createSale(serviceTypeId, priceListId, 0);
        Document document = controller.getCurrentDocument();
        if (document != null && serviceTypeId == TABLE_SERVICE_TYPE && tableNumber > 0) {
            String alias = document.getHeader().getAlias();
            if (alias == null || !alias.endsWith("  " + tableNumber))
                document.getHeader().alias = (alias == null ? "" : alias) + "  " + tableNumber;
        }

        if (activity.getDocumentApiController() != null && activity.getDocumentApiController().isModuleActive()
                && activity.getDocumentApiController().mustProcessBehavior(DocumentAPI.BehaviorType.AfterCreate)) {
            isWaitingNewSale = true;
            activity.getDocumentApiController().processDocument(document, DocumentAPI.BehaviorType.AfterCreate, activity);
        }
        else
            showSale();
    }

    /** The new sale opens on its families or products; a terminal that works on the summary is shown it by its caller. */
    private void showSale() {
        if (!activity.configuration.getPosTypeConfiguration().workDirectlyWithSummaryScreen)
            surface.showFamiliesOrProducts();
    }

    private void loadSeller(DaoSeller daoSeller) {
        int defaultSellerId = activity.configuration.getPosConfiguration().defaultSellerId;
        if (defaultSellerId == -1) {
            activity.userLoader.loadSuperUser();
            return;
        }
        try {
            Seller seller = daoSeller.getSellerById(defaultSellerId);
            activity.userLoader.loadCurrentUser(defaultSellerId, activity.configuration.getPosConfiguration().defaultSellerName, seller.sellerProfileId);
        } catch (Exception e) {
            // Without the seller the sale is still opened, by the user already loaded.
            activity.globalAuditManager.audit("KIOSK - SELLER NOT LOADED", e.getMessage() == null ? "" : e.getMessage());
        }
    }

    /** The document API answered the new sale: it opens, or a refusal is shown and the customer starts again. */
    public void continueAfterDocumentAPI(boolean success, String errorMessage) {
        if (!isWaitingNewSale)
            return;
        isWaitingNewSale = false;
        if (success)
            activity.runOnUiThread(this::showSale);
        else {
            activity.runOnUiThread(() -> {
                if (errorMessage != null && !errorMessage.isEmpty())
                    activity.showErrorMessage(errorMessage);
                surface.showStartFrame();
            });
        }
    }
}
