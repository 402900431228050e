package icg.android.database.models.customer;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.product.TopProduct;

import java.util.List;

/**
 * The answers of CustomerLoader. A listener overrides those of the loads it asks for; failures
 * come through onError.
 */
public interface OnCustomerLoaderListener extends OnServiceErrorListener {

    /**
     * Null when the customer does not exist.
     */
    default void onCustomerLoaded(Customer customer) {
        // ignored unless the listener loads one customer
    }

    default void onCustomersLoaded(List<Customer> customers, int start, int pageSize, int totalCount) {
        // ignored unless the listener loads customer pages
    }

    default void onCustomerIndicatorsLoaded(CustomerIndicators indicators) {
        // ignored unless the listener asks for indicators
    }

    default void onCustomerTopProductsLoaded(List<TopProduct> topProducts) {
        // ignored unless the listener asks for the customer's top products
    }
}
