/*
 * Reads and writes the payment means assigned to a terminal type through PosTypePaymentMeanRemote.
 * Each of the three operations runs on its own new thread and ends either in one listener callback
 * or in handleCommonException when the remote call or the callback throws.
 * loadAvailablePaymentMeans takes no id, while loading and saving assignments are scoped by
 * posTypeId.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPosTypePaymentMeanServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;
import icg.webservice.central.client.facades.PosTypePaymentMeanRemote;

import java.util.Objects;

import java.util.List;

public class PosTypePaymentMeanService extends CentralService {

    private final PosTypePaymentMeanRemote remote;
    private OnPosTypePaymentMeanServiceListener listener = new OnPosTypePaymentMeanServiceListener() {
    };

    public PosTypePaymentMeanService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);

        remote = new PosTypePaymentMeanRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setOnPosTypePaymentMeanServiceListener(OnPosTypePaymentMeanServiceListener listener){
        this.listener = Objects.requireNonNullElse(listener, new OnPosTypePaymentMeanServiceListener() {
        });
    }

    public void loadAvailablePaymentMeans() {
        new Thread(() -> {
            try {
                // The remote result goes straight to the callback without a null check, so if the
                // facade returns null the listener receives null.
                listener.onAvailablePaymentMeans(remote.loadAvailablePaymentMeans());
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadPosTypePaymentMeans(int posTypeId) {
        new Thread(() -> {
            try {
                List<PosTypePaymentMean> list = remote.loadPosTypePaymentMeans(posTypeId);
                // A load is reported through onPosTypePaymentMeansChanged rather than a
                // loaded-style callback, so listeners handle freshly loaded data in that method.
                listener.onPosTypePaymentMeansChanged(list);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePosTypePaymentMeans(int posTypeId, List<PosTypePaymentMean>  list) {
        new Thread(() -> {
            try {
                // posTypeId and the list go to the server in one call; onPosTypePaymentMeansSaved
                // fires only if that call returns without throwing, and it carries no data.
                remote.savePosTypePaymentMeans(posTypeId, list);
                listener.onPosTypePaymentMeansSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
