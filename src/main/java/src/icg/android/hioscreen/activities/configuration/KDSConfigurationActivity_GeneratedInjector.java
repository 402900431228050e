/*
 * Entry point installed in the activity component. The component implements it, and the base class
 * casts its component to this interface to inject a KDSConfigurationActivity.
 */
package src.icg.android.hioscreen.activities.configuration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KDSConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KDSConfigurationActivity_GeneratedInjector {
  void injectKDSConfigurationActivity(KDSConfigurationActivity kDSConfigurationActivity);
}
