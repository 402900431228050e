/*
 * Entry point on the activity component. Hilt_TimeBillingActivity.inject casts the component to it
 * and calls injectTimeBillingActivity to fill the activity's @Inject fields.
 */
package icg.android.timeBilling;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TimeBillingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TimeBillingActivity_GeneratedInjector {
  void injectTimeBillingActivity(TimeBillingActivity timeBillingActivity);
}
