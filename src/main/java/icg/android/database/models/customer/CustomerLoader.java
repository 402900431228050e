package icg.android.database.models.customer;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.CustomersLocalService;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.alerts.AlertsList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerFilter;

import java.util.List;
import java.util.UUID;

/**
 * Loads customers for the screens, from wherever CustomersLocalService keeps them (the local
 * database, or the cloud when the terminal works on line). The asynchronous loads run on a thread
 * of their own and answer through the listener; the Sync and FromLocal ones block the caller.
 */
public class CustomerLoader {

    private final IConfiguration configuration;
    private final CustomersLocalService customersService;
    private final CustomerFilter filter = new CustomerFilter();
    private OnCustomerLoaderListener listener;

    public CustomerLoader(IConfiguration configuration, CustomersLocalService customersService) {
        this.configuration = configuration;
        this.customersService = customersService;
    }

    public void setOnCustomerLoaderListener(OnCustomerLoaderListener listener) {
        this.listener = listener;
    }

    public void setOnCustomerAlertsListener(OnCustomerAlertsListener listener) {
        customersService.setOnCustomerAlertsListener(listener);
    }

    /**
     * The filter loadCustomers applies; callers set it before loading.
     */
    public CustomerFilter getFilter() {
        return filter;
    }

    public void loadCustomer(int customerId) {
        new Thread(() -> {
            try {
                Customer customer = customersService.getCustomer(customerId);
                if (listener != null) listener.onCustomerLoaded(customer);
            } catch (Exception e) {
                sendError(e);
            }
        }).start();
    }

    /**
     * The customer as the given document keeps it when the customer record is not at hand.
     */
    public void loadCustomer(int customerId, String documentId) {
        new Thread(() -> {
            try {
                Customer customer = customersService.getCustomer(customerId);
                if (customer == null && documentId != null && !documentId.isEmpty())
                    customer = customersService.getCustomerOfDocument(UUID.fromString(documentId));
                if (listener != null) listener.onCustomerLoaded(customer);
            } catch (Exception e) {
                sendError(e);
            }
        }).start();
    }

    /**
     * The customer, then its indicators.
     */
    public void loadCustomerWithIndicator(int customerId) {
        new Thread(() -> {
            try {
                Customer customer = customersService.getCustomer(customerId);
                if (listener != null) listener.onCustomerLoaded(customer);
                if (customer != null && listener != null)
                    listener.onCustomerIndicatorsLoaded(customersService.getCustomerIndicators(customerId));
            } catch (Exception e) {
                sendError(e);
            }
        }).start();
    }

    public Customer loadCustomerSynch(Integer customerId) {
        if (customerId == null || customerId <= 0) return null;
        try {
            return customersService.getCustomer(customerId);
        } catch (Exception e) {
            sendError(e);
            return null;
        }
    }

    /**
     * From this terminal's database only, whatever the connection.
     */
    public Customer getCustomerFromLocal(Integer customerId) {
        if (customerId == null || customerId <= 0) return null;
        try {
            return customersService.getLocalCustomer(customerId);
        } catch (Exception e) {
            sendError(e);
            return null;
        }
    }

    /**
     * One page of the customers the filter selects.
     */
    public void loadCustomers(int start, int pageSize) {
        new Thread(() -> {
            try {
                List<Customer> customers = customersService.getCustomers(filter, start, pageSize);
                int total = customersService.getCustomersCount(filter);
                if (listener != null) listener.onCustomersLoaded(customers, start, pageSize, total);
            } catch (Exception e) {
                sendError(e);
            }
        }).start();
    }

    /**
     * Has the alerts of the customer worked out again; the alerts listener hears the result.
     */
    public void updateCustomerAlters(int customerId, AlertsList alerts) {
        new Thread(() -> customersService.updateCustomerAlerts(customerId, alerts)).start();
    }

    private void sendError(Exception e) {
        if (listener != null)
            listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "");
    }
}
