/*
 * Hilt entry point in the activity component; Hilt_ZoneListActivity casts the component to it and
 * calls injectZoneListActivity.
 */
package icg.android.zoneList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ZoneListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ZoneListActivity_GeneratedInjector {
  void injectZoneListActivity(ZoneListActivity zoneListActivity);
}
