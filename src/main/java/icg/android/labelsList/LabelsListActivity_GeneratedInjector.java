/*
 * Hilt entry point in the activity component, through which the generated base class injects a
 * LabelsListActivity.
 */
package icg.android.labelsList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LabelsListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LabelsListActivity_GeneratedInjector {
  /**
   * Called at most once for each activity.
   */
  void injectLabelsListActivity(LabelsListActivity labelsListActivity);
}
