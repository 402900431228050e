package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.document.DeliveryData;

import javax.inject.Inject;

/**
 * Sends to the cloud the changes made to a sale that lives there (the delivery data of a
 * delivery order: address, times, driver ...), on the service's threads.
 */
public class CloudDocumentUpdater implements OnDocumentLoaderServiceListener {

    private final IConfiguration configuration;
    private OnCloudDocumentUpdaterListener listener;

    @Inject
    public CloudDocumentUpdater(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnCloudDocumentUpdateListener(OnCloudDocumentUpdaterListener listener) {
        this.listener = listener;
    }

    /**
     * deliveryData carries the id of the sale and only the fields that changed.
     */
    public void updateDeliveryData(DeliveryData deliveryData) {
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesServiceListener(this);
        service.updateDeliveryData(deliveryData);
    }

    @Override
    public void onSaleSaved() {
        if (listener != null)
            listener.onDeliveryDataUpdated();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null) {
            Exception exception = new Exception(message);
            if (stackTrace != null)
                exception.setStackTrace(stackTrace);
            listener.onException(exception);
        }
    }
}
