package icg.android.customerSelection;

import icg.android.database.models.customer.CustomerLoader;

/**
 * Writes the fields CustomerSelectionActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class CustomerSelectionActivity_MembersInjector {
  public static void injectCustomerLoader(CustomerSelectionActivity instance, CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }
}
