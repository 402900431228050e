/*
 * Dagger entry point in Hilt's activity component; Hilt_SittingConfigurationActivity casts the
 * component to this type to inject the activity.
 */
package icg.android.sitting.configuration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SittingConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SittingConfigurationActivity_GeneratedInjector {
  void injectSittingConfigurationActivity(SittingConfigurationActivity sittingConfigurationActivity);
}
