/*
 * Declares the entry point through which the activity component injects a CashCountListActivity;
 * Hilt_CashCountListActivity casts its component to this interface and calls it.
 */
package icg.android.cashCountList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashCountListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashCountListActivity_GeneratedInjector {
  void injectCashCountListActivity(CashCountListActivity cashCountListActivity);
}
