/*
 * Hilt entry point in the activity component; the component implements it to inject a
 * ReturnReasonActivity.
 */
package icg.android.returnReason;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReturnReasonActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ReturnReasonActivity_GeneratedInjector {
  /**
   * Fills the members of the given activity in place.
   */
  void injectReturnReasonActivity(ReturnReasonActivity returnReasonActivity);
}
