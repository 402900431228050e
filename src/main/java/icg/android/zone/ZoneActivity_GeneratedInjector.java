/*
 * Hilt entry point installed in the activity component; Hilt_ZoneActivity casts the component to
 * it to inject ZoneActivity.
 */
package icg.android.zone;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ZoneActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ZoneActivity_GeneratedInjector {
  void injectZoneActivity(ZoneActivity zoneActivity);
}
