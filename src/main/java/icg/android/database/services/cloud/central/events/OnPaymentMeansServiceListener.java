package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.List;

/**
 * Results of the payment mean services. Every method is a no-op default, so implementers
 * override only what they use.
 */
public interface OnPaymentMeansServiceListener extends OnServiceErrorListener {

    default void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans) {
    }

    default void onPaymentMeansLoaded(List<PaymentMean> paymentMeans, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onPaymentMeanLoaded(PaymentMean paymentMean) {
    }

    default void onPaymentMeanSaved(int operation) {
    }

    default void onPaymentMeanDeleted() {
    }

    default void onCashdroPaymentMeanCreated(PaymentMean paymentMean) {
    }

    default void onPaymentMeanAliasCreated() {
    }
}
