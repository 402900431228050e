/*
 * Hilt entry point in the activity component; the component implements it to inject a
 * ReturnReasonListActivity.
 */
package icg.android.returnReasonList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReturnReasonListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ReturnReasonListActivity_GeneratedInjector {
  /**
   * Fills the members of the given activity in place.
   */
  void injectReturnReasonListActivity(ReturnReasonListActivity returnReasonListActivity);
}
