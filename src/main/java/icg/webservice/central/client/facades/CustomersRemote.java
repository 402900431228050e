package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.alerts.AlertsList;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerFilter;
import icg.tpv.entities.contact.CustomerList;
import icg.tpv.entities.contact.CustomerTypeList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the customers kept in the cloud.
 */
public class CustomersRemote extends CentralRemote {

    private static final String RESOURCE = "customers";

    public CustomersRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public Customer loadCustomer(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Customer.class, RESOURCE, "loadCustomer", "customerId", customerId);
    }

    /**
     * The customer with this e-mail; null when there is none.
     */
    public Customer loadCustomerByEmail(String email) throws WsClientException, WsServerException, WsConnectionException {
        return load(Customer.class, RESOURCE, "loadCustomerByEmail", "email", email);
    }

    /**
     * The first customer matching any filled field of the filter; null when there is none.
     */
    public Customer loadCustomerByFilter(CustomerFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return load(Customer.class, RESOURCE, "loadCustomerByFilter", "xmlFilter", filter.serialize());
    }

    /**
     * One page (pageNumber from 0) of the customers the filter selects.
     */
    public CustomerList loadCustomers(int pageNumber, int pageSize, ContactFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        CustomerList list = load(CustomerList.class, RESOURCE, "loadCustomers", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", filter.serialize());
        return list == null ? new CustomerList() : list;
    }

    public CustomerTypeList loadCustomerTypes() throws WsClientException, WsServerException, WsConnectionException {
        CustomerTypeList list = load(CustomerTypeList.class, RESOURCE, "loadCustomerTypes");
        return list == null ? new CustomerTypeList() : list;
    }

    /**
     * Saves the customer with its addresses; the result holds the id of the customer and those of
     * its addresses.
     */
    public HeaderLinesIdentifierList saveCustomer(Customer customer) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return load(HeaderLinesIdentifierList.class, RESOURCE, "saveCustomer", "xmlCustomer", customer.serialize());
    }

    /**
     * Saves the customer and relates it to this terminal's shop.
     */
    public void saveOrUpdateShopCustomer(Customer customer) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "saveOrUpdateShopCustomer", "xmlCustomer", customer.serialize());
    }

    public void saveCustomerEmail(int customerId, String email) throws WsServerException, WsConnectionException {
        send(RESOURCE, "saveCustomerEmail", "customerId", customerId, "email", email);
    }

    public void saveCustomerLatLong(int customerId, double latitude, double longitude) throws WsServerException, WsConnectionException {
        send(RESOURCE, "saveCustomerLatLong", "customerId", customerId, "latitude", latitude, "longitude", longitude);
    }

    public void updateAddressLatLong(Address address) throws WsServerException, WsConnectionException {
        send(RESOURCE, "updateAddressLatLong", "addressId", address.addressId, "latitude", address.latitude, "longitude", address.longitude);
    }

    public void deleteCustomer(int customerId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "deleteCustomer", "customerId", customerId);
    }

    /**
     * How many sales of the customer wait to be delivered.
     */
    public int getCustomerPendingDeliveryCount(int customerId) throws WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "getCustomerPendingDeliveryCount", "customerId", customerId);
    }

    /**
     * Has the server work out again these alerts of the customer; the result is the customer's
     * alerts after it.
     */
    public AlertsList updateCustomerAlerts(int customerId, AlertsList alerts) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        AlertsList result = load(AlertsList.class, RESOURCE, "updateCustomerAlerts", "customerId", customerId, "xmlAlerts", alerts.serialize());
        return result == null ? new AlertsList() : result;
    }
}
