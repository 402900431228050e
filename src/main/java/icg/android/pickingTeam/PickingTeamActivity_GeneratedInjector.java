/*
 * Entry point in the activity component; Hilt_PickingTeamActivity casts the component to it to
 * inject the activity.
 */
package icg.android.pickingTeam;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PickingTeamActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PickingTeamActivity_GeneratedInjector {
  void injectPickingTeamActivity(PickingTeamActivity pickingTeamActivity);
}
