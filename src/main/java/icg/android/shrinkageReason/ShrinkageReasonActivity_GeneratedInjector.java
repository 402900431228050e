/*
 * Hilt entry point in the activity component; its single method injects a ShrinkageReasonActivity
 * and is called from Hilt_ShrinkageReasonActivity.inject.
 */
package icg.android.shrinkageReason;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShrinkageReasonActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ShrinkageReasonActivity_GeneratedInjector {
  void injectShrinkageReasonActivity(ShrinkageReasonActivity shrinkageReasonActivity);
}
