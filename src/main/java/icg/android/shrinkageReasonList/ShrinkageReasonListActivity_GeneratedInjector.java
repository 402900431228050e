/*
 * Dagger entry point in Hilt's activity component whose single method injects the fields of a
 * ShrinkageReasonListActivity.
 */
package icg.android.shrinkageReasonList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShrinkageReasonListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShrinkageReasonListActivity_GeneratedInjector {
  void injectShrinkageReasonListActivity(ShrinkageReasonListActivity shrinkageReasonListActivity);
}
