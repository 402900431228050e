package icg.android.totalization;

import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.total.TotalController;
import icg.android.totalization.paymentDuesPopup.PaymentDuesPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * Sets when the current payment line falls due (totalization option 16), for sales paid on credit
 * in instalments: the payment dues popup offers terms from today, starting with the payment
 * mean's own term; the chosen date is kept on the payment line (and printed beside the payment
 * mean), or removed with "none". A locked payment line can't be changed.
 */
public enum SetPaymentDueProcess {
    INSTANCE;

    public void execute(final TotalizationActivity activity) {
        final TotalController controller = activity.controller;
        final DocumentPaymentMean line = controller.getCurrentPaymentMean();
        if (line == null || line.paymentMeanId == 0) {
            activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectPaymentMean"));
            return;
        }
        if (line.isLocked)
            return;

        PaymentMean paymentMean = controller.getPaymentMean(line.paymentMeanId);
        int days = paymentMean == null ? 0 : paymentMean.expirationDays;

        PaymentDuesPopup popup = activity.getPaymentDuesPopup();
        popup.setTerms(days, line.getDueDate());
        popup.setOnPaymentDuesPopupListener(dueDate -> {
            line.setDueDate(dueDate);
            controller.saveChanges();
            activity.globalAuditManager.audit("TOTAL - PAYMENT DUE", dueDate == null ? "Removed" : dueDate.toString(), controller.getDocument());
            activity.onPaymentMeanChanged(DocumentChangeType.PAYMENTMEAN_MODIFIED, line);
        });
        popup.show();
    }
}
