/*
 * Dagger Hilt entry point, installed in the activity component, that
 * Hilt_CustomerAttributeSelectionActivity uses to fill in the injected members of
 * CustomerAttributeSelectionActivity.
 */
package icg.android.customer.requiredFields.attributeSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerAttributeSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CustomerAttributeSelectionActivity_GeneratedInjector {
  void injectCustomerAttributeSelectionActivity(CustomerAttributeSelectionActivity customerAttributeSelectionActivity);
}
