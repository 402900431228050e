/*
 * Declares the entry point through which the activity component injects a
 * CashOutReasonListActivity; Hilt_CashOutReasonListActivity casts its component to this interface
 * and calls it.
 */
package icg.android.cashOutReasonList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashOutReasonListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashOutReasonListActivity_GeneratedInjector {
  void injectCashOutReasonListActivity(CashOutReasonListActivity cashOutReasonListActivity);
}
