package icg.android.totalization;

import icg.android.database.models.total.TotalController;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * Fast total: the sale screen asked to close the sale at once with one payment mean (for example
 * the "cash" or "card" key). The payment mean is set for the whole amount and the sale is closed
 * as the POS prints totals (executeFastTotalizing). A payment mean paid through a card terminal
 * starts the terminal instead; the sale is closed when the terminal answers (the screen goes on
 * with the fast total then). Loyalty card and voucher payments (1000001, 1000003) ask for their
 * amount and don't close by themselves. Without a payment mean, or with one already on the
 * current line, the sale is closed straight away.
 */
public enum PaymentMeanFastTotalProcess {
    INSTANCE;

    public void execute(final TotalizationActivity activity, int paymentMeanId) {
        TotalController controller = activity.controller;
        final PaymentMean paymentMean = paymentMeanId > 0 ? controller.getPaymentMean(paymentMeanId) : null;
        DocumentPaymentMean current = controller.getCurrentPaymentMean();

        if (paymentMean == null || (current != null && current.paymentMeanId == paymentMeanId && paymentMeanId != 0
                && !activity.paymentGatewayUtils.canExecutePaymentGateway(paymentMean))) {
            activity.executeFastTotalizing();
            return;
        }

        PaymentMeanSetter.INSTANCE.execute(activity, paymentMean, (success, errorType, message) ->
                activity.runOnUiThread(() -> {
                    activity.setPaymentMean(paymentMean, success, errorType, message);
                    if (!success)
                        return;
                    boolean waitsForTerminal = activity.paymentGatewayUtils.canExecutePaymentGateway(paymentMean);
                    boolean asksAmount = paymentMean.paymentMeanId == 1000001 || paymentMean.paymentMeanId == 1000003;
                    if (!waitsForTerminal && !asksAmount)
                        activity.executeFastTotalizing();
                }));
    }
}
