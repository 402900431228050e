/*
 * Hilt entry point for KDSPosTypeConfigurationActivity, installed in the activity component, whose
 * single method passes that activity to the component so its injected fields get filled.
 */
package src.icg.android.hioscreen.activities.configuration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KDSPosTypeConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KDSPosTypeConfigurationActivity_GeneratedInjector {
  void injectKDSPosTypeConfigurationActivity(KDSPosTypeConfigurationActivity kDSPosTypeConfigurationActivity);
}
