/*
 * Declares the entry point through which the activity's component injects an
 * OrdersToDeliverActivity. Hilt_OrdersToDeliverActivity casts that component to this type.
 */
package icg.android.ordersToDeliver;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OrdersToDeliverActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface OrdersToDeliverActivity_GeneratedInjector {
  void injectOrdersToDeliverActivity(OrdersToDeliverActivity ordersToDeliverActivity);
}
