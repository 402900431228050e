/*
 * Declares the entry point through which the activity component injects a CashOutReasonActivity;
 * Hilt_CashOutReasonActivity casts its component to this interface and calls it.
 */
package icg.android.cashOutReason;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashOutReasonActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashOutReasonActivity_GeneratedInjector {
  void injectCashOutReasonActivity(CashOutReasonActivity cashOutReasonActivity);
}
