/*
 * Hilt entry point on the activity component through which Hilt_CustomerSelectionActivity.inject()
 * has the generated component fill the fields of a CustomerSelectionActivity.
 */
package icg.android.customerSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CustomerSelectionActivity_GeneratedInjector {
  void injectCustomerSelectionActivity(CustomerSelectionActivity customerSelectionActivity);
}
