/*
 * Hilt entry point in the activity component. Hilt_GatewayPaymentActivity casts the component to
 * it and calls injectGatewayPaymentActivity to fill the activity's fields.
 */
package icg.android.gatewayPayment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GatewayPaymentActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GatewayPaymentActivity_GeneratedInjector {
  void injectGatewayPaymentActivity(GatewayPaymentActivity gatewayPaymentActivity);
}
