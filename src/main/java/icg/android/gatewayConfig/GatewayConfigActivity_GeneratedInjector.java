/*
 * Hilt entry point installed in the activity component, whose generated component
 * Hilt_GatewayConfigActivity casts to this interface to fill GatewayConfigActivity's injected
 * fields.
 */
package icg.android.gatewayConfig;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GatewayConfigActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GatewayConfigActivity_GeneratedInjector {
  void injectGatewayConfigActivity(GatewayConfigActivity gatewayConfigActivity);
}
