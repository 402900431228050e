/*
 * Keeps one current Customer and sends loads and saves through a CustomersService that is created
 * on first use, with this controller registered as its listener. The service's results come back
 * through onCustomerLoaded, onCustomerSaved and onError. These update the current customer and
 * forward to the single OnKioskCustomerControllerListener set by setListener; when no listener is
 * set, the results are only stored or dropped.
 */
package icg.android.kiosk.customerActivity;

import android.app.Activity;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.contact.Customer;

/**
 * Loads and saves in the cloud the customer a kiosk sale is invoiced to. A customer that already
 * has an id is updated; a new one gets the id the cloud gives it.
 */
public class KioskCustomerController implements OnCustomersServiceListener {

    protected final IConfiguration configuration;
    private CustomersService customersService;
    /**
     * Protected so that subclasses can report their own errors through the same listener.
     */
    protected OnKioskCustomerControllerListener listener;
    private Customer currentCustomer;

    @Inject
    public KioskCustomerController(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setListener(OnKioskCustomerControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Built lazily so the local configuration is read only when a cloud call is first made. The
     * same instance and listener registration are reused afterwards.
     */
    private CustomersService getCustomersService() {
        if (customersService == null) {
            customersService = new CustomersService(configuration.getLocalConfiguration());
            customersService.setOnCustomersServiceListener(this);
        }
        return customersService;
    }

    /** The customer being edited; a new one until loadCustomer brings one. */
    public Customer getCurrentCustomer() {
        // Never returns null: a missing customer is replaced by a blank new one.
        if (currentCustomer == null)
            newCustomer();
        return currentCustomer;
    }

    public void newCustomer() {
        currentCustomer = new Customer();
        currentCustomer.setNew(true);
    }

    public void loadCustomer(int customerId) {
        getCustomersService().loadCustomer(customerId);
    }

    public void saveCustomer() {
        // A customer that is not new, such as one brought by loadCustomer, is marked modified
        // before it is sent. A new one is sent with only its isNew flag.
        if (!getCurrentCustomer().isNew())
            getCurrentCustomer().setModified(true);
        getCustomersService().saveCustomer(getCurrentCustomer(), null);
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        // A null result keeps the current customer, which may be the blank new one. The listener
        // still receives the null.
        if (customer != null)
            currentCustomer = customer;
        if (listener != null)
            listener.onCustomerLoaded(customer);
    }

    @Override
    public void onCustomerSaved(HeaderLinesIdentifierList ids, Activity activity) {
        // Prefers a positive header id from the service and otherwise keeps the customer's own id.
        // For example, headerId 57 gives 57, while null ids or headerId 0 with customer id 12 give
        // 12. The id is written back so that a later save sees it.
        int customerId = ids != null && ids.headerId > 0 ? ids.headerId : getCurrentCustomer().customerId;
        getCurrentCustomer().customerId = customerId;
        if (listener != null)
            listener.onCustomerSaved(customerId);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onException(message);
    }
}
