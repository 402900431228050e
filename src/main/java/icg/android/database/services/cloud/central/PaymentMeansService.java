package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.webservice.central.client.facades.PaymentMeansRemote;

import java.util.List;
import java.util.Objects;

/**
 * Loads payment means from the cloud on a thread of its own; failures reach onError.
 */
public class PaymentMeansService extends CentralService {

    private final PaymentMeansRemote paymentMeansRemote;

    private OnPaymentMeansServiceListener listener = new OnPaymentMeansServiceListener() {
    };

    public PaymentMeansService(ICloudAccessParams params) {
        super(params);
        paymentMeansRemote = new PaymentMeansRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnPaymentMeansServiceListener(OnPaymentMeansServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnPaymentMeansServiceListener() {
        });
    }

    public void loadShopPaymentMeans(int shopId) {
        new Thread(() -> {
            try {
                List<PaymentMean> paymentMeans = paymentMeansRemote.loadShopPaymentMeans(shopId);
                listener.onShopPaymentMeansLoaded(paymentMeans);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
