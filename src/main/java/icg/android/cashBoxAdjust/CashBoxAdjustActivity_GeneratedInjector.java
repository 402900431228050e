/*
 * Hilt entry point in the activity component; its single method lets the component fill the
 * injected fields of a CashBoxAdjustActivity.
 */
package icg.android.cashBoxAdjust;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CashBoxAdjustActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CashBoxAdjustActivity_GeneratedInjector {
  void injectCashBoxAdjustActivity(CashBoxAdjustActivity cashBoxAdjustActivity);
}
