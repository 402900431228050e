/*
 * Lets the activity component fill an ExternalModulesConfigActivity;
 * Hilt_ExternalModulesConfigActivity.inject casts its component to this type and calls it once.
 */
package icg.android.external.module.config;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ExternalModulesConfigActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ExternalModulesConfigActivity_GeneratedInjector {
  void injectExternalModulesConfigActivity(ExternalModulesConfigActivity externalModulesConfigActivity);
}
