/*
 * Callbacks for loading and saving the customer required fields, loading the fields still to fill,
 * creating a customer, and paging through customer attributes.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerRequiredFieldList;

import java.util.List;

/**
 * Results of RequiredFieldsService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnRequiredFieldsServiceListener extends OnServiceErrorListener {

    default void onRequiredFieldsLoaded(CustomerRequiredFieldList requiredFields) {
    }

    default void onRequiredFieldsSaved() {
    }

    /**
     * Takes the same CustomerRequiredFieldList type as onRequiredFieldsLoaded; the separate method
     * is what tells the two loads apart.
     */
    default void onRequiredFieldsToFillLoaded(CustomerRequiredFieldList requiredFields) {
    }

    default void onDynamicCustomerCreated(Customer customer) {
    }

    /**
     * attributes is a raw List, so its elements reach the implementer as Object and must be cast;
     * paging figures arrive in the same call.
     */
    default void onCustomerAttributesLoaded(List attributes, int pageNumber, int totalPages, int totalRecords) {
    }
}
