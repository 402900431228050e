package icg.android.totalization;

import android.app.Activity;

import icg.android.database.models.total.TotalController;
import icg.cloud.messages.MsgCloud;

/**
 * Leaves the totalization screen without closing the sale. A sale with payments already charged
 * (locked, such as card payments) can't be cancelled from here: the cashier is warned and must
 * take the payments back first. Otherwise the promotions applied for the payment are undone and
 * the screen closes with RESULT_CANCELED, so the sale screen restores the sale.
 */
public class TotalCancelProcess {

    public void execute(TotalizationActivity activity) {
        TotalController controller = activity.controller;
        if (controller.getDocument() != null && controller.arePaymentMeansLocked()) {
            activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantCancelWithLockedPaymentMeans"));
            return;
        }

        activity.globalAuditManager.audit("TOTAL - CANCEL", "Totalization canceled by the user", controller.getDocument());
        activity.hidePaymentMeanPopup();
        activity.hideCurrencySelector();
        activity.cancelOffersAndPromotions();
        activity.close(Activity.RESULT_CANCELED);
    }
}
