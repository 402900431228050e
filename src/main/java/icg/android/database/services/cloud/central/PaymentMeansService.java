/*
 * Runs each payment-mean operation of PaymentMeansRemote on a new thread of its own and passes the
 * result to the listener. Any exception goes to handleCommonException together with that same
 * listener. The listener field is read when the worker finishes, not when the call is made, so a
 * listener set in between gets the result. Calls are not ordered against each other, so two calls
 * may finish in either order.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.webservice.central.client.facades.PaymentMeansRemote;

import java.util.List;
import java.util.Objects;

/**
 * Loads, saves and deletes payment means in the cloud, each call on a thread of its own; failures
 * reach onError.
 */
public class PaymentMeansService extends CentralService {

    private final PaymentMeansRemote paymentMeansRemote;

    /**
     * Starts as an implementation that overrides nothing, so the field is not null even before any
     * listener is set.
     */
    private OnPaymentMeansServiceListener listener = new OnPaymentMeansServiceListener() {
    };

    public PaymentMeansService(ICloudAccessParams params) {
        super(params);
        // getLocalConfigurationId() must not return null here, since toString() is called on it.
        paymentMeansRemote = new PaymentMeansRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnPaymentMeansServiceListener(OnPaymentMeansServiceListener listener) {
        // A null argument puts back such an empty implementation rather than storing null.
        this.listener = Objects.requireNonNullElse(listener, new OnPaymentMeansServiceListener() {
        });
    }

    public void loadShopPaymentMeans(int shopId) {
        // Results and errors come on this worker thread, not on the caller's thread.
        new Thread(() -> {
            try {
                List<PaymentMean> paymentMeans = paymentMeansRemote.loadShopPaymentMeans(shopId);
                listener.onShopPaymentMeansLoaded(paymentMeans);
            } catch (Exception ex) {
                // This catch covers a failure in the listener callback as well as in the remote
                // call.
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadPaymentMean(int paymentMeanId) {
        new Thread(() -> {
            try {
                listener.onPaymentMeanLoaded(paymentMeansRemote.loadPaymentMean(paymentMeanId));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * onPaymentMeanSaved follows with the id the cloud gave the payment mean.
     */
    public void savePaymentMean(PaymentMean paymentMean) {
        new Thread(() -> {
            try {
                listener.onPaymentMeanSaved(paymentMeansRemote.savePaymentMean(paymentMean));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deletePaymentMean(int paymentMeanId) {
        new Thread(() -> {
            try {
                paymentMeansRemote.deletePaymentMean(paymentMeanId);
                // Reached only if deletePaymentMean returned without throwing.
                listener.onPaymentMeanDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
