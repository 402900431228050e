package icg.android.totalization;

import icg.android.database.models.total.TotalController;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * Sets a payment mean on the current payment line of the totalization screen, in a background
 * thread (the sale is saved), and reports the result: success, or the reason and message of a
 * failure.
 * <p>
 * When the POS uses resolution numbers (Colombia) and the document type the sale will get has no
 * numbers left, the payment mean is taken back and the error is editResolutionNumbers. A payment
 * mean the payment editor refuses gives a failure without message (the screen keeps it as the
 * payment mean chosen, to use it once the sale allows it).
 */
public enum PaymentMeanSetter {
    INSTANCE;

    public interface PaymentMeanSetterListener {
        void onPaymentMeanSet(boolean success, PaymentMeanErrorType errorType, String message);
    }

    public void execute(final TotalizationActivity activity, final PaymentMean paymentMean, final PaymentMeanSetterListener listener) {
        final TotalController controller = activity.controller;
        new Thread(() -> {
            boolean success;
            PaymentMeanErrorType errorType = PaymentMeanErrorType.none;
            String message = null;
            try {
                success = paymentMean != null && controller.setPaymentMeanToCurrent(paymentMean);
                if (success && activity.configuration.useResolutionNumbers()) {
                    int documentType = controller.getDocumentTypeToTotalize();
                    if (controller.getDocumentNumbersLeft(documentType) == 0) {
                        controller.restoreOriginalPaymentMean();
                        success = false;
                        errorType = PaymentMeanErrorType.editResolutionNumbers;
                        message = MsgCloud.getMessage("MissingDocumentNumber");
                    }
                }
                if (!success && errorType == PaymentMeanErrorType.none)
                    errorType = PaymentMeanErrorType.notAllowed;
            } catch (Exception e) {
                success = false;
                errorType = PaymentMeanErrorType.notAllowed;
                message = e.getMessage();
            }
            if (listener != null)
                listener.onPaymentMeanSet(success, errorType, message);
        }).start();
    }
}
