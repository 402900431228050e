package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnContainerServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.containerChange.ContainerPercentages;
import icg.webservice.central.client.facades.ContainerChangeRemote;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Loads the container fill percentages of products from the cloud, and registers the container
 * changes, on a worker thread.
 */
public class ContainerChangeService extends CentralService {

    private final ContainerChangeRemote containerChangeRemote;

    private OnContainerServiceListener listener = new OnContainerServiceListener() {
    };

    public ContainerChangeService(ICloudAccessParams params) {
        super(params);
        containerChangeRemote = new ContainerChangeRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnContainerServiceListener(OnContainerServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnContainerServiceListener() {
        });
    }

    /**
     * productIds are product size ids (or product ids of products without sizes). isFullPercentage
     * is not sent; it is handed back unchanged with the result.
     */
    public void loadContainerChangePercentage(List<Integer> productIds, int shopId, boolean isFullPercentage) {
        new Thread(() -> {
            try {
                ContainerPercentages percentages = containerChangeRemote.loadContainerChangePercentages(productIds, shopId);
                listener.onContainerPercentagesLoaded(percentages, isFullPercentage);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Registers that the container of the product size was changed now in the shop.
     */
    public void registerContainerChange(int productSizeId, int shopId) {
        new Thread(() -> {
            try {
                containerChangeRemote.registerContainerChange(productSizeId, shopId, new Date());
                listener.onContainerChangeRegistered();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
