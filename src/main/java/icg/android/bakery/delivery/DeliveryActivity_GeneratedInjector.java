/*
 * Hilt entry point installed in the activity component; its injectDeliveryActivity method fills
 * the activity's injected fields and is called from Hilt_DeliveryActivity.inject.
 */
package icg.android.bakery.delivery;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DeliveryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DeliveryActivity_GeneratedInjector {
  void injectDeliveryActivity(DeliveryActivity deliveryActivity);
}
