package icg.android.database.models.customer;

import android.app.Activity;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerTypeList;

/**
 * Events of the CustomerEditor.
 */
public interface OnCustomerEditorListener {

    void onCustomerSaved(int newId, Activity context);

    default void onCustomerEmailChecked(boolean emailExists, Customer customer) {
        // ignored by the listeners that do not need it
    }

    default void onModifiedChanged(boolean modified) {
        // ignored by the listeners that do not need it
    }

    default void onCustomerLoaded(Customer customer) {
        // ignored by the listeners that do not need it
    }

    void onException(Exception ex);

    default void onCustomerDeleted() {
        // ignored by the listeners that do not need it
    }

    default void onCustomerTypesLoaded(CustomerTypeList customerTypeList) {
        // ignored by the listeners that do not need it
    }
}
