/*
 * Entry point installed in the activity component; Hilt_KioskConfigurationActivity casts its
 * component to this type to inject the activity.
 */
package icg.android.kiosk.configuration;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = KioskConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KioskConfigurationActivity_GeneratedInjector {
  void injectKioskConfigurationActivity(KioskConfigurationActivity kioskConfigurationActivity);
}
