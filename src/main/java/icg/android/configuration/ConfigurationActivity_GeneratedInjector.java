/*
 * A Hilt entry point in the activity component whose single method sets the injected fields of
 * ConfigurationActivity; Hilt calls it to inject that activity.
 */
package icg.android.configuration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ConfigurationActivity_GeneratedInjector {
  void injectConfigurationActivity(ConfigurationActivity configurationActivity);
}
