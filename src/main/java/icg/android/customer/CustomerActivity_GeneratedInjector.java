/*
 * Entry point of the activity component through which Hilt_CustomerActivity.inject hands over the
 * activity so its injected fields are filled.
 */
package icg.android.customer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CustomerActivity_GeneratedInjector {
  void injectCustomerActivity(CustomerActivity customerActivity);
}
