/*
 * Hilt entry point in the activity component; its single method fills the injected members of a
 * CancellationReasonListActivity.
 */
package icg.android.cancellationReasonList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CancellationReasonListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CancellationReasonListActivity_GeneratedInjector {
  void injectCancellationReasonListActivity(CancellationReasonListActivity cancellationReasonListActivity);
}
