package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnSalesLoaderListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.contact.CustomerSummary;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud the summary of a customer shown on the sale screen: its indicators, the
 * products it buys most and its last sales.
 */
public class CloudCustomerInfoLoader implements OnSalesLoaderListener {

    /**
     * How many last sales, and how many most bought products, the summary holds.
     */
    private static final int SUMMARY_SIZE = 10;

    private final IConfiguration configuration;
    private OnCloudCustomerInfoLoaderListener listener;

    @Inject
    public CloudCustomerInfoLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnCloudLastSalesLoaderListener(OnCloudCustomerInfoLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * The summary of the customer (groupId and accountId name its group of customers and its
     * account, 0 when it has none).
     */
    public void loadCustomerSummary(int customerId, int groupId, int accountId) {
        DocumentFilter filter = new DocumentFilter();
        filter.setContactId(customerId);
        filter.shopId = configuration.getShop().shopId;
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesLoaderListener(this);
        service.loadCustomerSummary(filter, SUMMARY_SIZE, SUMMARY_SIZE);
    }

    @Override
    public void onCustomerSummaryLoaded(CustomerSummary customerSummary) {
        if (listener != null)
            listener.onCustomerSummaryLoaded(customerSummary);
    }

    @Override
    public void onSalesLoaded(List<Document> sales) {
        if (listener != null)
            listener.onSalesLoaded(sales);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
