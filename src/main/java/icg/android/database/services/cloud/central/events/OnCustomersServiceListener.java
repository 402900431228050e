/*
 * Callbacks for customer reads and writes: single customers, pages of customers with paging
 * totals, customer types, and confirmations of saves and deletes.
 */
package icg.android.database.services.cloud.central.events;

import android.app.Activity;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;

import java.util.List;

/**
 * Results of CustomersService. Every method is a no-op default, so implementers override only
 * what they use.
 */
public interface OnCustomersServiceListener extends OnServiceErrorListener {

    default void onCustomerLoaded(Customer customer) {
    }

    /**
     * pageNumber, totalNumPages and totalNumRecords describe the page that was returned.
     */
    default void onCustomersLoaded(List<Customer> customers, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onCustomerTypesLoaded(CustomerTypeList customerTypes) {
    }

    /**
     * Gets the ids from the save as a HeaderLinesIdentifierList plus an Activity, which ties this
     * interface to the Android UI layer.
     */
    default void onCustomerSaved(HeaderLinesIdentifierList ids, Activity activity) {
    }

    default void onCustomerDeleted() {
    }
}
