/*
 * Entry point in the activity component; Hilt_PendingPaymentsActivity casts the component to it
 * and calls its method to inject the activity.
 */
package icg.android.pendingPayments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PendingPaymentsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PendingPaymentsActivity_GeneratedInjector {
  void injectPendingPaymentsActivity(PendingPaymentsActivity pendingPaymentsActivity);
}
