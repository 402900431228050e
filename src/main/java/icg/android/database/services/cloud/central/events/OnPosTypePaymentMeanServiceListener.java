package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;

import java.util.List;

/**
 * Results of PosTypePaymentMeanService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnPosTypePaymentMeanServiceListener extends OnServiceErrorListener {

    default void onAvailablePaymentMeans(List<PaymentMean> paymentMeans) {
    }

    default void onPosTypePaymentMeansChanged(List<PosTypePaymentMean> posTypePaymentMeans) {
    }

    default void onPosTypePaymentMeansSaved() {
    }
}
