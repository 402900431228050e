package icg.android.database.services.cloud.central;

import android.app.Activity;

import icg.android.database.services.cloud.central.events.OnCustomerDeliveryListener;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerFilter;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.contact.CustomerList;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.client.facades.CustomersRemote;
import icg.webservice.central.client.facades.SalesRemote;

import java.util.Objects;

/**
 * The customers kept in the cloud. The asynchronous calls run on a thread of their own and answer
 * through the listeners; failures reach onError. The Sync (and Synch) calls block the caller and
 * are meant for worker threads.
 */
public class CustomersService extends CentralService {

    private final CustomersRemote customersRemote;

    private OnCustomersServiceListener listener = new OnCustomersServiceListener() {
    };
    private OnCustomerDeliveryListener deliveryListener = new OnCustomerDeliveryListener() {
    };

    public CustomersService(ICloudAccessParams params) {
        super(params);
        customersRemote = new CustomersRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnCustomersServiceListener(OnCustomersServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnCustomersServiceListener() {
        });
    }

    public void setOnCustomerDeliveryListener(OnCustomerDeliveryListener listener) {
        this.deliveryListener = Objects.requireNonNullElse(listener, new OnCustomerDeliveryListener() {
        });
    }

    //region Loads

    public void loadCustomer(int customerId) {
        loadCustomer(customerId, false);
    }

    /**
     * withIndicators also loads the customer's buying indicators into it before it is reported.
     */
    public void loadCustomer(int customerId, boolean withIndicators) {
        new Thread(() -> {
            try {
                Customer customer = customersRemote.loadCustomer(customerId);
                if (withIndicators && customer != null)
                    loadIndicators(customer);
                listener.onCustomerLoaded(customer);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Reports the first customer matching any filled field of the filter (null when none does).
     */
    public void loadCustomerByFilter(CustomerFilter filter, boolean withIndicators) {
        new Thread(() -> {
            try {
                Customer customer = customersRemote.loadCustomerByFilter(filter);
                if (withIndicators && customer != null)
                    loadIndicators(customer);
                listener.onCustomerLoaded(customer);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Synchronous. The customer with this e-mail; null when there is none or the cloud cannot be
     * reached.
     */
    public Customer loadCustomerByEmail(String email) {
        try {
            return customersRemote.loadCustomerByEmail(email);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Synchronous. The customer with its buying indicators; null for a null id, a customer the
     * cloud does not have, or a failure.
     */
    public Customer loadCustomerWithIndicatorsSync(Integer customerId) {
        if (customerId == null)
            return null;
        try {
            Customer customer = customersRemote.loadCustomer(customerId);
            if (customer != null)
                loadIndicators(customer);
            return customer;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * One page (pageNumber from 0) of the customers the filter selects.
     */
    public void loadCustomers(int pageNumber, int pageSize, ContactFilter filter) {
        new Thread(() -> {
            try {
                CustomerList customers = customersRemote.loadCustomers(pageNumber, pageSize, filter);
                listener.onCustomersLoaded(customers.list, customers.pageNumber, customers.totalNumPages, customers.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadCustomerTypes() {
        new Thread(() -> {
            try {
                listener.onCustomerTypesLoaded(customersRemote.loadCustomerTypes());
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Synchronous. Null when the cloud cannot be reached.
     */
    public CustomerTypeList loadCustomerTypesSync() {
        try {
            return customersRemote.loadCustomerTypes();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reports to the delivery listener how many sales of the customer wait to be delivered.
     */
    public void getCustomerPendingDeliveryCount(int customerId) {
        new Thread(() -> {
            try {
                deliveryListener.onDeliveryCount(customersRemote.getCustomerPendingDeliveryCount(customerId));
            } catch (Exception ex) {
                handleCommonException(ex, deliveryListener);
            }
        }).start();
    }

    //endregion

    //region Saves

    /**
     * The activity is handed back with the result, for the caller to go on from it.
     */
    public void saveCustomer(Customer customer, Activity activity) {
        new Thread(() -> {
            try {
                HeaderLinesIdentifierList ids = customersRemote.saveCustomer(customer);
                listener.onCustomerSaved(ids, activity);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Synchronous save of a customer that came through the document API; the result holds the ids
     * the cloud gave it.
     */
    public HeaderLinesIdentifierList saveCustomerFromAPISynch(Customer customer) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return customersRemote.saveCustomer(customer);
    }

    public void saveOrUpdateShopCustomer(Customer customer) {
        new Thread(() -> {
            try {
                customersRemote.saveOrUpdateShopCustomer(customer);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveCustomerEmail(int customerId, String email) {
        new Thread(() -> {
            try {
                customersRemote.saveCustomerEmail(customerId, email);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveCustomerLatLong(Customer customer) {
        new Thread(() -> {
            try {
                customersRemote.saveCustomerLatLong(customer.customerId, customer.latitude, customer.longitude);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void updateAddressLatLong(Address address) {
        new Thread(() -> {
            try {
                customersRemote.updateAddressLatLong(address);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deleteCustomer(int customerId) {
        new Thread(() -> {
            try {
                customersRemote.deleteCustomer(customerId);
                listener.onCustomerDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    //endregion

    /**
     * Copies into the customer the indicators the cloud keeps of it.
     */
    private void loadIndicators(Customer customer) throws WsClientException, WsServerException, WsConnectionException {
        CustomerIndicators loaded = new SalesRemote(uri, params.getLocalConfigurationId().toString()).loadCustomerIndicators(customer.customerId);
        if (loaded == null)
            return;
        CustomerIndicators indicators = customer.getCustomerIndicators();
        indicators.salesCount = loaded.salesCount;
        indicators.shopSalesCount = loaded.shopSalesCount;
        indicators.onlineSalesCount = loaded.onlineSalesCount;
        indicators.saleAmountAverage = loaded.saleAmountAverage;
        indicators.firstSaleDate = loaded.firstSaleDate;
        indicators.lastSaleDate = loaded.lastSaleDate;
        indicators.getMonthStatistics().clear();
        indicators.getMonthStatistics().addAll(loaded.getMonthStatistics());
        indicators.getTopFamilies().clear();
        indicators.getTopFamilies().addAll(loaded.getTopFamilies());
    }
}
