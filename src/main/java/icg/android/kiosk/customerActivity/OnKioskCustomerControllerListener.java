package icg.android.kiosk.customerActivity;

import icg.tpv.entities.contact.Customer;

/**
 * Results of the kiosk customer controllers. They arrive on a background thread.
 */
public interface OnKioskCustomerControllerListener {

    /** The customer to edit, loaded from the cloud (null when it does not exist). */
    default void onCustomerLoaded(Customer customer) {
    }

    /** The customer was saved in the cloud with this id. */
    void onCustomerSaved(int customerId);

    void onException(String message);
}
