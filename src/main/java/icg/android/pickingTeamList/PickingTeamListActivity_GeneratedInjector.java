/*
 * Declares the Hilt entry point, installed in the activity component, through which a
 * PickingTeamListActivity receives its injected dependencies.
 */
package icg.android.pickingTeamList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PickingTeamListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PickingTeamListActivity_GeneratedInjector {
  void injectPickingTeamListActivity(PickingTeamListActivity pickingTeamListActivity);
}
