/*
 * Hilt entry point installed in the activity component, whose one method injects a
 * HubConfigurationActivity and is what the base class's inject calls.
 */
package icg.android.hubConfiguration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HubConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HubConfigurationActivity_GeneratedInjector {
  void injectHubConfigurationActivity(HubConfigurationActivity hubConfigurationActivity);
}
