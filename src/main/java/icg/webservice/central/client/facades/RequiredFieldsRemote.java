/*
 * Reads and saves the customer fields each document type requires, and uses a filled-in field list
 * to look up or create a customer, all through the "requiredFields" resource. Field lists travel
 * as XML under the xmlData parameter. The two list reads turn a null reply into an empty object,
 * while fillFieldsFromSearchField and createDynamicCustomer pass load's result on unchanged, null
 * included.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.GenericEntityList;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerRequiredFieldList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the customer data each document type requires.
 */
public class RequiredFieldsRemote extends CentralRemote {

    public RequiredFieldsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public CustomerRequiredFieldList loadCustomerRequiredFields(int documentTypeId) throws WsClientException, WsServerException, WsConnectionException {
        CustomerRequiredFieldList fields = load(CustomerRequiredFieldList.class, "requiredFields", "loadCustomerRequiredFields", "documentTypeId", documentTypeId);
        // Returns an empty list instead of null when load gives null.
        return fields != null ? fields : new CustomerRequiredFieldList();
    }

    public void saveCustomerRequiredFields(CustomerRequiredFieldList requiredFields) throws ESerializationError, WsServerException, WsConnectionException {
        // The list is serialized before the request, so a serialization error leaves the server
        // untouched.
        send("requiredFields", "saveCustomerRequiredFields", "xmlData", requiredFields.serialize());
    }

    /**
     * The fields filled in from the customer the search field finds.
     */
    public CustomerRequiredFieldList fillFieldsFromSearchField(CustomerRequiredFieldList requiredFields) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // The result is a new object read from the reply, and the list passed in is only
        // serialized, so callers must use the return value to see the filled fields; it may be
        // null.
        return load(CustomerRequiredFieldList.class, "requiredFields", "fillFieldsFromSearchField", "xmlData", requiredFields.serialize());
    }

    /**
     * Creates a customer from the filled fields; the result is that customer.
     */
    public Customer createDynamicCustomer(CustomerRequiredFieldList requiredFields) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // May return null, so check the result before using the customer.
        return load(Customer.class, "requiredFields", "createDynamicCustomer", "xmlData", requiredFields.serialize());
    }

    /**
     * One page of the customer attributes that match the filter.
     */
    public GenericEntityList loadCustomerAttributesPage(int pageNumber, int pageSize, ContactFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // The filter is serialized here, so it must not be null; a null reply becomes an empty
        // GenericEntityList.
        GenericEntityList attributes = load(GenericEntityList.class, "requiredFields", "loadCustomerAttributesPage", "pageNumber", pageNumber, "pageSize", pageSize,
                "xmlFilter", filter.serialize());
        return attributes != null ? attributes : new GenericEntityList();
    }
}
