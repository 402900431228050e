/*
 * Hilt entry point installed in the activity component, through which the generated base class
 * injects a LabelDesignListActivity.
 */
package icg.android.label.list;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LabelDesignListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LabelDesignListActivity_GeneratedInjector {
  /**
   * Called by inject once for each activity.
   */
  void injectLabelDesignListActivity(LabelDesignListActivity labelDesignListActivity);
}
