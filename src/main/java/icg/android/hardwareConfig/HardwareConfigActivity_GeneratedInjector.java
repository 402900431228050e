/*
 * Hilt entry point in the activity component, through which the activity component is asked to set
 * a HardwareConfigActivity's injected fields.
 */
package icg.android.hardwareConfig;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HardwareConfigActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HardwareConfigActivity_GeneratedInjector {
  void injectHardwareConfigActivity(HardwareConfigActivity hardwareConfigActivity);
}
