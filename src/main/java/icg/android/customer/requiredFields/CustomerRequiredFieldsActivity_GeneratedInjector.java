/*
 * Declares the Dagger Hilt entry point, installed in the activity component, through which
 * Hilt_CustomerRequiredFieldsActivity has the injected members of CustomerRequiredFieldsActivity
 * filled in.
 */
package icg.android.customer.requiredFields;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerRequiredFieldsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CustomerRequiredFieldsActivity_GeneratedInjector {
  void injectCustomerRequiredFieldsActivity(CustomerRequiredFieldsActivity customerRequiredFieldsActivity);
}
