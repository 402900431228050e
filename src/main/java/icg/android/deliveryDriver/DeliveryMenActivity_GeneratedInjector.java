/*
 * Entry point installed in the activity component; Hilt_DeliveryMenActivity casts the component to
 * it and calls injectDeliveryMenActivity to fill the activity's fields.
 */
package icg.android.deliveryDriver;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeliveryMenActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeliveryMenActivity_GeneratedInjector {
  void injectDeliveryMenActivity(DeliveryMenActivity deliveryMenActivity);
}
